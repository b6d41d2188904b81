// Stand-in for the visual builder's VJComponentDescriptor: the builder is not available. It tells
// the host which classes make up a component and how to name it.
package com.sun.jpropub.vj.vjcomp;

public class VJComponentDescriptor {

	private Class beanClass;
	private Class displayBeanClass;
	private Class customizerClass;
	private String shortDescription;
	private String displayName;
	private String manufacturerName;

	public VJComponentDescriptor(Class beanClass, Class displayBeanClass, Class customizerClass) {
		this.beanClass = beanClass;
		this.displayBeanClass = displayBeanClass;
		this.customizerClass = customizerClass;
	}

	public Class getBeanClass() { return beanClass; }
	public Class getDisplayBeanClass() { return displayBeanClass; }
	public Class getCustomizerClass() { return customizerClass; }

	public String getShortDescription() { return shortDescription; }
	public void setShortDescription(String text) { shortDescription = text; }

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }

	public String getManufacturerName() { return manufacturerName; }
	public void setManufacturerName(String name) { manufacturerName = name; }
}
