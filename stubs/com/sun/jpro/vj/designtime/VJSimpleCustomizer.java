// Stand-in for the visual builder's VJSimpleCustomizer: the builder is not available. It shows one
// card at a time with a button for each, hands the bean to every card and commits them on Apply.
package com.sun.jpro.vj.designtime;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.util.Vector;

public class VJSimpleCustomizer extends Panel {

	private CardLayout cardLayout = new CardLayout();
	private Panel cards = new Panel(cardLayout);
	private Panel tabs = new Panel(new FlowLayout(FlowLayout.LEFT));
	private Vector pages = new Vector();

	public VJSimpleCustomizer() {
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		Button apply = new Button("Apply");
		apply.addActionListener(e -> apply());
		buttons.add(apply);
		add(buttons, BorderLayout.SOUTH);
	}

	public void addCard(Component page, String title) {
		pages.addElement(page);
		cards.add(page, title);
		Button tab = new Button(title);
		tab.addActionListener(e -> showCard(title));
		tabs.add(tab);
	}

	/** The title of the card shown when the customizer opens. */
	public String getDefaultPage() {
		return null;
	}

	public void showCard(String title) {
		cardLayout.show(cards, title);
	}

	/** The host hands over the bean: every card is filled from it, then the default card shows. */
	public void setObject(Object bean) {
		for (int i = 0; i < pages.size(); i++)
			if (pages.elementAt(i) instanceof VJCustomizerPage)
				((VJCustomizerPage)pages.elementAt(i)).initPage(bean);
		if (getDefaultPage() != null)
			showCard(getDefaultPage());
	}

	/** Commits every card, in order. */
	public void apply() {
		for (int i = 0; i < pages.size(); i++)
			if (pages.elementAt(i) instanceof VJCustomizerPage)
				((VJCustomizerPage)pages.elementAt(i)).commitPage();
	}
}
