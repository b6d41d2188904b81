// Stand-in for the visual builder's VJBoundPort: the builder is not available. A message arriving
// at an input port is converted by its input transfer and passed to the bound method, on the
// component or on its UI component, whichever the method belongs to.
package com.sun.jpropub.vj.vjcomp;

import java.lang.reflect.Method;

public class VJBoundPort extends VJPort {

	private String eventName;				// the event that sends, for an output port
	private InputDataTransfer inputTransfer;
	// A Method does not serialize, so the called method is kept by class, name and parameters.
	private Class calledClass;
	private String calledName;
	private Class[] calledTypes;
	private transient Method called;

	public VJBoundPort(VJComponent component, Method called, InputDataTransfer inputTransfer) {
		this(component, null, null, called, inputTransfer);
	}

	public VJBoundPort(VJComponent component, Method event, OutputDataTransfer outputTransfer) {
		this(component, event, outputTransfer, null, null);
	}

	public VJBoundPort(VJComponent component, Method event, OutputDataTransfer outputTransfer,
					   Method called, InputDataTransfer inputTransfer) {
		super(component);
		this.outputTransfer = outputTransfer;
		this.inputTransfer = inputTransfer;
		if (event != null)
			eventName = event.getName();
		if (called != null) {
			this.called = called;
			calledClass = called.getDeclaringClass();
			calledName = called.getName();
			calledTypes = called.getParameterTypes();
		}
	}

	public void receiveMessage(Object message) throws Exception {
		if (calledName == null)
			return;
		if (called == null)
			called = calledClass.getMethod(calledName, calledTypes);
		Object target = calledClass.isInstance(component) ? (Object)component : component.getUIComponent();
		Object arg = (inputTransfer != null) ? inputTransfer.transfer(message) : message;
		called.invoke(target, new Object[] { arg });
	}
}
