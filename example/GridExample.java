// Does the visual builder's part for the Grid component: reads its component info, creates and
// starts the component at design time, shows the grid on a form and opens its customizer.

import Argent.Grid.VJGridPanelVJComponentInfo;
import browser.Browser;
import com.sun.jpro.vj.designtime.VJSimpleCustomizer;
import com.sun.jpropub.vj.vjcomp.VJComponent;
import com.sun.jpropub.vj.vjcomp.VJComponentDescriptor;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class GridExample {

	public static void main(String[] args) throws Exception {
		VJComponentDescriptor descriptor = new VJGridPanelVJComponentInfo().getVJComponentDescriptor();
		// Design time is switched on before the bean is built and initialised, so both run as they
		// would inside the builder.
		VJComponent.setDesignTime(true);
		VJComponent bean = (VJComponent)descriptor.getBeanClass().getDeclaredConstructor().newInstance();
		bean.VJComponentInit(descriptor.getBeanClass().getName());

		// the form: an applet in a browser, holding the grid
		Applet form = new Applet();
		new Browser(form);
		form.setLayout(new BorderLayout());
		form.add(bean.getUIComponent(), BorderLayout.CENTER);
		// The form frame spans x 0 to 500 and the customizer frame starts at x 500, so the two sit
		// side by side.
		show(new Frame(descriptor.getDisplayName()), form, 0, 500, 400);

		VJSimpleCustomizer customizer = (VJSimpleCustomizer)descriptor.getCustomizerClass().getDeclaredConstructor().newInstance();
		// The customizer edits this bean, the same one shown on the form.
		customizer.setObject(bean);
		show(new Frame(descriptor.getDisplayName() + " - " + descriptor.getCustomizerClass().getSimpleName()), customizer, 500, 620, 640);
	}

	// Shows content in frame at x; closing the frame ends the program.
	private static void show(Frame frame, java.awt.Component content, int x, int width, int height) {
		frame.add(content);
		frame.setBounds(x, 0, width, height);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}
}
