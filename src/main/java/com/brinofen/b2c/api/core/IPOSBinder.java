/*
 * Binds to a remote payment service and runs a pay request on a worker thread. bindAndPay calls
 * bind, then the worker waits on lock until onServiceConnected stores the proxy, registers the
 * callback, calls IPay with the order string, unbinds and posts the result to the given handler
 * under requestCode. During the call the service may invoke startActivity on the callback, which
 * launches a named component for a result from the constructor's context. The proxy, mIsBound and
 * lock are shared by the calling thread, the binder callbacks and the worker.
 */
package com.brinofen.b2c.api.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brinofen.b2c.api.IRemoteService;
import com.brinofen.b2c.api.IRemoteServiceCallback;

/**
 * The IPOSBinder class provides a way to interact with the iPos service.
 */
public class IPOSBinder extends IPOSBase {
	/**
	 * Monitor shared by onServiceConnected and the bindAndPay worker: the worker waits on it and
	 * the connection notifies after storing the proxy.
	 */
	private Integer						lock				= Integer
																	.valueOf(0);
	private IRemoteService				service				= null;
	/**
	 * Holds what bindService returned; unbind resets it, so it is true only while a binding is
	 * outstanding.
	 */
	private boolean						mIsBound;

	/**
	 * Construct instance.
	 *
	 * @param context
	 *            the activity that launches the payment screens.
	 */
	public IPOSBinder(Context context) {
		super(context);
		tagName = IPOSBinder.class.getName();
	}

	private ServiceConnection	conn	= new ServiceConnection() {
												public void onServiceConnected(ComponentName className,
														IBinder service) {

													synchronized (lock) {
														// The proxy is stored under the lock, so the worker,
														// which tests service under the same monitor, sees
														// it once woken.
														IPOSBinder.this.service = IRemoteService.Stub
																.asInterface(service);
														lock.notify();
													}
												}

												public void onServiceDisconnected(
														ComponentName className) {
													// With the proxy cleared, a later unbind skips
													// unregisterCallback and only calls unbindService.
													service = null;
												}
											};

	private IRemoteServiceCallback	callback	= new IRemoteServiceCallback.Stub() {

														@Override
														public void valueChanged(
																int value)
																throws RemoteException {
														}

														@Override
														public void startActivity(
																String PackageName,
																String ClassName,
																int CallingPid,
																Bundle bundle)
																throws RemoteException {
															Intent intent = new Intent(
																	Intent.ACTION_MAIN);
															// A fresh bundle is made when none is passed, so
															// CallingPid is always attached.
															if (bundle == null) {
																bundle = new Bundle();
															}
															try {
																bundle.putInt(
																		"CallingPid",
																		CallingPid);
																intent.putExtras(bundle);
															} catch (Exception e) {
																e.printStackTrace();
															}
															// closeProgress runs on its own thread rather than
															// on the binder thread serving this call.
															new Thread(
																	new Runnable() {
																		@Override
																		public void run() {
																			closeProgress();
																		}
																	}).start();

															// The target is the package and class named by the
															// service; the context must be an Activity or the
															// cast throws ClassCastException, and 619067 equals
															// IPOSID.PAY_STATE.
															intent.setClassName(
																	PackageName,
																	ClassName);
															((Activity) getContext())
																	.startActivityForResult(
																			intent,
																			619067);
														}

													};

	/**
	 * Tell the system to bind with iPos and pay.
	 *
	 * @param str
	 *            orders to submit data.
	 * @param requestCode
	 *            flag.
	 * @param handler
	 *            handler that receives the result.
	 */
	public void bindAndPay(final String str, final int requestCode,
			final Handler handler) {
		sendMessage(
				401,
				new String[] { "提示",
				"正在发送支付请求,请稍侯..." });

		this.bind();

		new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (lock) {
						// Waits only while a bind is pending; if bindService returned false the
						// loop ends at once with service null, and the exception from using it is
						// logged by the outer catch.
						while (service == null && mIsBound) {
							lock.wait();
						}
					}
					try {
						// Registered before IPay so the service can call startActivity while the
						// payment runs.
						service.registerCallback(callback);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
					String result = service.IPay(str);
					// The second unbind in finally then sees mIsBound false and does nothing.
					unbind();
					sendMessage(requestCode, result, handler);

				} catch (Exception e) {
					e.printStackTrace(System.out);
					Log.e(getTag(), e.toString());
				} finally {
					// Also reached when registration or IPay throws, so the binding, proxy and
					// progress are released on every path.
					unbind();
					service = null;
					closeProgress();
				}
			}
		}).start();

	}

	/**
	 * Tell system to bind with iPos.
	 */
	public void bind() {
		String intentStr = IRemoteService.class.getName();
		// The intent's action is the remote interface's fully qualified class name.
		mIsBound = getContext().bindService(new Intent(intentStr), conn,
				Context.BIND_AUTO_CREATE);

	}

	/**
	 * Tell system to unbind the iPos.
	 */
	public void unbind() {
		try {
			if (mIsBound) {
				if (service != null) {
					try {
						service.unregisterCallback(callback);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				getContext().unbindService(conn);
				mIsBound = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when not bound, since unbind checks mIsBound first.
	 */
	public void onDestroy() {
		unbind();
	}

	@Override
	protected String getTag() {
		return tagName;
	}

}
