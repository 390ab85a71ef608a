package app.reader;

public final class CallbackImpl implements Callback {
	private CallbackOwner owner;
	
	CallbackImpl(CallbackOwner a) {
		owner = a;
	}
	
	@Override
	public final void onComplete() {
		// Resolves the entry key from the target label by prefix, then disables the owner's view
		// on every call.
		String labelName = owner.target.label;
		String libKey = CacheManager.findKeyByPrefix(labelName);
		CacheManager.getInstance().entries.get(libKey);
		owner.view.setEnabled(false);
	}

	public CallbackImpl() {
	}
}
