/*
 * A Callback that looks up the owner target's library entry by label prefix and then disables the
 * owner's view.
 */
package app.reader;

public final class CallbackImpl implements Callback {
	private CallbackOwner owner;
	
	CallbackImpl(CallbackOwner a) {
		owner = a;
	}
	
	@Override
	public final void call() {
		String labelName = owner.target.label;
		String libKey = ContentIndex.findKeyByPrefix(labelName);
		ContentIndex.getInstance().entries.get(libKey);
		owner.view.setEnabled(false);
	}

	public CallbackImpl() {
	}
}
