/*
 * Defines a cross-process rendering service for page bitmaps, thumbnails, pasted images and pen
 * paths, together with the Binder plumbing to call it. A caller turns an IBinder into the
 * interface through BitmapRemoteStub.asInterface. If the service lives in the same process it gets
 * back the local object; otherwise it gets the binder wrapped in BitmapRemoteProxy. Each proxy
 * method packs its arguments into a Parcel under a numbered transaction code, and the stub's
 * onTransact unpacks them in the same order, calls the concrete implementation and writes the
 * result back. Proxy and stub must therefore agree exactly on codes, descriptor string and field
 * order.
 */
package app.reader;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BitmapRemoteService extends IInterface {
	/**
	 * translateX and translateY work as output arrays. Only their lengths go to the service, and
	 * the values the service writes into its own copies are read back into the caller's arrays
	 * after the call.
	 */
	public Bitmap renderPage(int maxX, int maxY, float[] translateX,
			float[] translateY, byte[] metaData, byte[] bitmapData)
			throws RemoteException;

	public Bitmap renderThumbnail(int pageNum, byte[] metaData)
			throws RemoteException;

	public Bitmap pasteBitmap(float left, float top, float zoom, Bitmap img)
			throws RemoteException;

	public Bitmap renderPath(int width, int height, float[] x, float[] y,
			float width2) throws RemoteException;

	public void setSize(int width, int height) throws RemoteException;

	public void setAntialias(boolean value) throws RemoteException;

	public void clear() throws RemoteException;

	public abstract static class BitmapRemoteStub extends Binder implements
			BitmapRemoteService {
		public BitmapRemoteStub() {
			// Registers this object under the descriptor so that queryLocalInterface in
			// asInterface finds it when caller and service share a process.
			attachInterface(this, "pagerRender.IBitmapRemoteService");
		}

		public static BitmapRemoteService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localInterface = binder
					.queryLocalInterface("pagerRender.IBitmapRemoteService");
			// A local hit is used directly, with no parcel marshalling; any other binder,
			// including one from another process, gets a proxy.
			if ((localInterface != null)
					&& ((localInterface instanceof BitmapRemoteService))) {
				return (BitmapRemoteService) localInterface;
			}
			return new BitmapRemoteProxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Dispatches an incoming call by code: 1 renderPage, 2 renderThumbnail, 3 pasteBitmap, 4
		 * renderPath, 5 setSize, 6 setAntialias, 7 clear. Each handled case first checks the
		 * interface token the proxy wrote, then writes the no-exception header ahead of any
		 * result, which the proxy's readException consumes. Unknown codes go to Binder's default
		 * handling.
		 */
		public boolean onTransact(
				int code, Parcel data, Parcel reply, int flags
				) throws RemoteException {
			float[] xValues;
			Bitmap inputBitmap;
			float[] yValues;
			Bitmap pageBitmap;
			Bitmap pastedBitmap;
			
			int sizeX;
			int sizeY;
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// Descriptor query: replies with the interface name alone, with no token check and no
			// exception header.
			case 1598968902:
				reply.writeString("pagerRender.IBitmapRemoteService");
				return true;

			case 7:
				data.enforceInterface("pagerRender.IBitmapRemoteService");
				clear();
				reply.writeNoException();
				return true;

            case 1:
                data.enforceInterface("pagerRender.IBitmapRemoteService");
                sizeX = data.readInt();
                sizeY = data.readInt();
                // A count of -1 marks a null array on the proxy side. Any other count makes an
                // empty array of that length for the service to fill, since the contents
                // themselves are not sent.
                int xCount = data.readInt();
                if (xCount < 0)
                    xValues = null;
                else
                    xValues = new float[xCount];

                int yCount = data.readInt();
                if (yCount < 0)
                    yValues = null;
                else
                    yValues = new float[yCount];
                    // The two byte arrays are read in the order the proxy wrote them: metadata
                    // first, then bitmap data.
                    pageBitmap = renderPage(sizeX, sizeY, xValues, yValues, data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    if (pageBitmap != null)
                    {
                        // Bitmap results use a presence flag: 1 followed by the bitmap, or 0 alone
                        // for null, matching the check in the proxy.
                        reply.writeInt(1);
                        pageBitmap.writeToParcel(reply, 1);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    // The filled arrays follow the bitmap so the proxy can copy them back into the
                    // caller's arrays.
                    reply.writeFloatArray(xValues);
                    reply.writeFloatArray(yValues);
                    return true;
			case 2:
				data.enforceInterface("pagerRender.IBitmapRemoteService");
				Bitmap thumbnail = renderThumbnail(data.readInt(),
						data.createByteArray());
				reply.writeNoException();
				if (thumbnail != null) {
					reply.writeInt(1);
					thumbnail.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 3:
				data.enforceInterface("pagerRender.IBitmapRemoteService");
				float scaleX = data.readFloat();
				float scaleY = data.readFloat();
				float wPercent = data.readFloat();
				// The incoming image uses the same presence-flag layout the proxy writes: a
				// nonzero int means a bitmap follows.
				if (0 != data.readInt()) {
					inputBitmap = (Bitmap) Bitmap.CREATOR.createFromParcel(data);
				} else {
					inputBitmap = null;
				}
				pastedBitmap = pasteBitmap(scaleX, scaleY, wPercent, inputBitmap);
				reply.writeNoException();
				if (pastedBitmap != null) {
					reply.writeInt(1);
					pastedBitmap.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 4:
				data.enforceInterface("pagerRender.IBitmapRemoteService");
				sizeX = data.readInt();
				sizeY = data.readInt();
				// Unlike renderPage, the point arrays arrive with their contents and are not sent
				// back in the reply.
				xValues = data.createFloatArray();
				yValues = data.createFloatArray();
				float width = data.readFloat();
				Bitmap pathBitmap = renderPath(sizeX, sizeY, xValues,
						yValues, width);
				reply.writeNoException();
				if (pathBitmap != null) {
					reply.writeInt(1);
					pathBitmap.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 5:
				data.enforceInterface("pagerRender.IBitmapRemoteService");
				setSize(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;

			case 6:
				data.enforceInterface("pagerRender.IBitmapRemoteService");
				// Any nonzero int is read as true; the proxy sends 1 or 0.
				setAntialias(0 != data.readInt());
				reply.writeNoException();
			}
			// Reached from case 6, which falls out of the switch.
			return true;
		}

		/**
		 * Client side of the service. Each method marshals its arguments, sends them with a
		 * blocking transact (flags 0) and unmarshals the reply, so every call waits for the remote
		 * side.
		 */
		static final class BitmapRemoteProxy implements BitmapRemoteService {
			private IBinder remote;

			BitmapRemoteProxy(IBinder binder) {
				remote = binder;
			}

			public final Bitmap renderPage(int maxX, int maxY,
					float[] x_arr, float[] y_arr, byte[] metaData,
					byte[] bitmapData) throws RemoteException {
				// Both parcels come from the platform pool and are recycled in the finally block,
				// so they are returned even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");
					data.writeInt(maxX);
					data.writeInt(maxY);

					// Only the lengths are sent, -1 for null; the stub allocates arrays of these
					// sizes for the service to fill.
					if (x_arr == null) {
						data.writeInt(-1);
					} else {
						data.writeInt(x_arr.length);
					}

					if (y_arr == null) {
						data.writeInt(-1);
					} else {
						data.writeInt(y_arr.length);
					}

					data.writeByteArray(metaData);
					data.writeByteArray(bitmapData);
					this.remote.transact(1, data, reply, 0);
					// Rethrows any exception the service reported in the reply header before the
					// result is read.
					reply.readException();

					Bitmap bitmap;
					if (0 != reply.readInt()) {
						bitmap = Bitmap.CREATOR.createFromParcel(
								reply);
					} else {
						bitmap = null;
					}
					
					// Copies the values filled on the service side into the caller's arrays, so
					// these must be the same arrays whose lengths were sent above.
					reply.readFloatArray(x_arr);
					reply.readFloatArray(y_arr);
					return bitmap;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public final Bitmap renderThumbnail(int pageNo, byte[] bytes)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");
					data.writeInt(pageNo);
					data.writeByteArray(bytes);
					remote.transact(2, data, reply, 0);
					reply.readException();

					Bitmap bitmap;
					if (0 != reply.readInt()) {
						bitmap = (Bitmap) Bitmap.CREATOR
								.createFromParcel(reply);
					} else {
						bitmap = null;
					}
					return bitmap;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public final Bitmap pasteBitmap(float left,
					float top, float zoom, Bitmap img)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");
					data.writeFloat(left);
					data.writeFloat(top);
					data.writeFloat(zoom);
					Bitmap bitmap;
					if (img != null) {
						data.writeInt(1);
						// Written with flags 0 because the image is an argument here; the stub
						// writes its results with the return-value flag.
						img.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(3, data, reply, 0);
					reply.readException();
					if (0 != reply.readInt()) {
						bitmap = (Bitmap) Bitmap.CREATOR
								.createFromParcel(reply);
					} else {
						bitmap = null;
					}

					return bitmap;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public final Bitmap renderPath(int width, int height, float[] x,
					float[] y, float widthPer) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");
					data.writeInt(width);
					data.writeInt(height);
					data.writeFloatArray(x);
					data.writeFloatArray(y);
					data.writeFloat(widthPer);
					remote.transact(4, data, reply, 0);
					reply.readException();
					Bitmap bitmap;
					if (0 != reply.readInt()) {
						bitmap = (Bitmap) Bitmap.CREATOR
								.createFromParcel(reply);
					} else {
						bitmap = null;
					}

					return bitmap;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public final void setSize(int width, int height)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");
					data.writeInt(width);
					data.writeInt(height);
					remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public final void setAntialias(boolean value)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {

					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");

					// Encoded as 1 or 0; the stub turns it back into a boolean by testing for
					// nonzero.
					if (value) {
						data.writeInt(1);
					} else {
						data.writeInt(0);
					}
					remote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public final void clear() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("pagerRender.IBitmapRemoteService");
					// No arguments beyond the token; the reply carries only the exception header.
					remote.transact(7, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Returns the wrapped binder rather than this proxy, so the remote object can be
			 * passed on or wrapped again.
			 */
			public final IBinder asBinder() {
				return remote;
			}
		}
	}
}
