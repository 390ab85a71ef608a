package app.reader;

/**
 * @file LayerResetRunnable.java
 * @brief This file causes the view to have a layer type of zero.
 */
final class LayerResetRunnable implements Runnable {
    final LayerAnimator.Builder builder;

    LayerResetRunnable(LayerAnimator.Builder builder) {
		this.builder = builder;
    }

    @Override
    public final void run() {
        // 0 is View.LAYER_TYPE_NONE, which removes any hardware or software layer from the view.
        this.builder.view.setLayerType(0, null);
    }
}
