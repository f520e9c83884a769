/*
 * Runs each JSONService request as a task on a thread from ThreadManager's pool: it fetches a
 * reply string with HttpHelper, parses it into the matching model, then posts the outcome through
 * a Handler, so the callback runs on the handler's thread rather than the pool thread. All twelve
 * methods share this shape and differ only in address source, pairs and model type. The one
 * handler field is shared by every request, so an instance must be built on a thread that has a
 * Looper, typically the main thread. Requests are never cancelled, and callbacks arrive in the
 * order requests finish, which need not match the order of the calls.
 */
package com.teltaria.newandroid.service;

import android.content.Context;
import android.os.Handler;

import com.teltaria.newandroid.config.Urls;
import com.teltaria.newandroid.models.AdModel;
import com.teltaria.newandroid.models.AddToCart;
import com.teltaria.newandroid.models.CartList;
import com.teltaria.newandroid.models.CommentList;
import com.teltaria.newandroid.models.GoodsInfo;
import com.teltaria.newandroid.models.GoodsList;
import com.teltaria.newandroid.models.LoginModel;
import com.teltaria.newandroid.models.OrderDetailsModel;
import com.teltaria.newandroid.models.RegisterModel;
import com.teltaria.newandroid.models.ShippingInfo;
import com.teltaria.newandroid.models.SubmitOrder;
import com.teltaria.newandroid.models.UserOrderList;
import com.teltaria.newandroid.utils.HttpHelper;
import com.teltaria.newandroid.utils.StringUtils;
import com.teltaria.newandroid.utils.ThreadManager;

import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state: the only field is the handler, and each request's data lives in its
 * own task, so concurrent calls on one instance do not share results.
 */
public class JSONServiceImpl implements JSONService {

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs this object, and construction throws on a thread without one. Every request below
	 * posts through this single handler.
	 */
	private Handler handler = new Handler();
	@Override
	public void loadAdas(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		// Each call submits its own task and returns at once; the fetch and the parsing never run
		// on the caller's thread, and the caller learns the outcome only through jsonCallback.
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// Stays null unless parsing completes, and parsed records that completion, so a
				// failure never hands a half-built model to onSuccess.
				AdModel model = null;
				boolean parsed = false;
				// Blocking fetch from the fixed ad address with the caller's pairs; the check
				// below treats a null reply and an empty reply alike.
				String jsonString = HttpHelper.getHttpData(context, Urls.AD_URL, pairs);
				// Example: a reply of "" skips parsing, parsed stays false and onFail runs; a
				// reply of "[1]" or plain text makes the JSONObject constructor throw, which is
				// caught, with the same outcome.
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// The model constructor reads from the parsed object, and a JSONException
						// thrown inside it is caught below like a syntax error, leaving parsed
						// false. Any other exception escapes run, and then no callback is posted
						// at all.
						model = new AdModel(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						// Only the stack trace is printed; the caller gets no detail beyond
						// onFail.
						e.printStackTrace();
					}
				}
				// Copied into final locals because the posted inner Runnable can capture only
				// final variables, and parsed and model were reassigned above.
				final boolean success = parsed;
				final AdModel result = model;
				// Moves the outcome off the pool thread, so the callback runs on the handler's
				// Looper thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Once a task reaches this point, exactly one of onSuccess and onFail is
						// called for its request.
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void goodsList(final Context context, final String url,
			final List<NameValuePair> pairs, final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				GoodsList model = null;
				boolean parsed = false;
				// Unlike loadAdas, the address comes from the caller, so one method serves any
				// endpoint whose reply GoodsList can parse.
				String jsonString = HttpHelper.getHttpData(context, url, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new GoodsList(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final GoodsList result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void goodsInfo(final Context context, final String url,
			final List<NameValuePair> pairs, final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				GoodsInfo model = null;
				boolean parsed = false;
				// Same flow as goodsList with a caller-supplied url; only the model built from the
				// reply differs.
				String jsonString = HttpHelper.getHttpData(context, url, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new GoodsInfo(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final GoodsInfo result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void comments(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				CommentList model = null;
				boolean parsed = false;
				// Fixed comment-list address; the caller shapes the request only through pairs.
				String jsonString = HttpHelper.getHttpData(context, Urls.COMMENT_LIST, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new CommentList(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final CommentList result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void addToCart(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				AddToCart model = null;
				boolean parsed = false;
				String jsonString = HttpHelper.getHttpData(context, Urls.ADD_CART, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new AddToCart(jsonObject);
						// Success depends only on parsing: a rejected cart change reaches onFail
						// only if the AddToCart constructor throws JSONException, and otherwise it
						// arrives through onSuccess, where the caller must read it from the model.
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final AddToCart result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void cartList(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				CartList model = null;
				boolean parsed = false;
				String jsonString = HttpHelper.getHttpData(context, Urls.CART_LIST, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new CartList(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final CartList result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void shipping(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				ShippingInfo model = null;
				boolean parsed = false;
				String jsonString = HttpHelper.getHttpData(context, Urls.SHIPPING, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new ShippingInfo(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final ShippingInfo result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void login(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				LoginModel model = null;
				boolean parsed = false;
				String jsonString = HttpHelper.getHttpData(context, Urls.LOGIN, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// As with addToCart, a rejected login reaches onFail only if LoginModel's
						// constructor throws JSONException; otherwise it arrives through
						// onSuccess, and the caller has to inspect the model.
						model = new LoginModel(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final LoginModel result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void submitOrder(final Context context, final List<NameValuePair> pairs,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				SubmitOrder model = null;
				boolean parsed = false;
				String jsonString = HttpHelper.getHttpData(context, Urls.SUBMT_ORDER, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// Order submission follows the same rule: success here means only that the
						// reply parsed into a SubmitOrder.
						model = new SubmitOrder(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final SubmitOrder result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void orderList(final Context context, final String url,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				UserOrderList model = null;
				boolean parsed = false;
				// Passes null for the pairs because this method takes none, which leaves the
				// caller-supplied url and context as the only request inputs.
				String jsonString = HttpHelper.getHttpData(context, url, null);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new UserOrderList(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final UserOrderList result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void orderInfo(final Context context, final String url,
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				OrderDetailsModel model = null;
				boolean parsed = false;
				// Same null-pairs fetch as orderList; only the OrderDetailsModel built from the
				// reply differs.
				String jsonString = HttpHelper.getHttpData(context, url, null);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						model = new OrderDetailsModel(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final OrderDetailsModel result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

	@Override
	public void register(final Context context, final List<NameValuePair> pairs, 
			final JSONCallback jsonCallback) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				RegisterModel model = null;
				boolean parsed = false;
				String jsonString = HttpHelper.getHttpData(context, Urls.REGISTER, pairs);
				if (!StringUtils.isNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						// Registration, like login, counts as success here whenever a
						// RegisterModel can be built from the reply.
						model = new RegisterModel(jsonObject);
						parsed = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final boolean success = parsed;
				final RegisterModel result = model;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							jsonCallback.onSuccess(result);
						} else {
							jsonCallback.onFail();
						}
					}
				});
			}
		});
	}

}
