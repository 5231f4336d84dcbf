package com.teltavel.extend;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.teltavel.app.ModView;
import com.teltavel.engine.Mod;
import com.teltavel.engine.ModScript;

/**
 * Bridges the ad SDK to the script engine: registers "ByteAd.*" functions, keeps one loaded ad per
 * type in static fields and reports SDK events back through ModScript.postCallback.
 */
public class ByteAd {

	/**
	 * Set once per onRegisterScript call and used to initialise the SDK, create the native loader
	 * and show every ad.
	 */
	private static Activity activity = null;

	/**
	 * Both stay null until the script calls ByteAd.init; requestPermission and every load call
	 * dereference them, so calling those first throws NullPointerException.
	 */
	private static TTAdManager adManager = null;
	private static TTAdNative adNative = null;
	/**
	 * Each ad field holds the most recently loaded ad of its type until it is played: play clears
	 * it, so the matching playable check is false again until the next successful load.
	 */
	private static TTRewardVideoAd rewardVideoAd = null;
	private static TTInteractionAd interactionAd = null;
	private static TTFullScreenVideoAd fullScreenVideoAd = null;

	/**
	 * One flag per ad type that downloads apps, so each type reports its own first
	 * onDownloadActive until its onIdle clears the flag.
	 */
	private static boolean downloadActive = false;
	private static boolean interactionDownloadActive = false;

	public static void onRegisterScript(Activity activity) {

		ByteAd.activity = activity;

		// Script arguments are consumed in order: appId, appName, then a bundle whose three flags
		// each default to true when the key is absent.
		ScriptEngine.register("ByteAd.init", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {

				String appId = scriptEngine.nextString();
				String appName = scriptEngine.nextString();
				Bundle args = scriptEngine.nextBundle();

				// Order matters: the SDK is initialised before getAdManager, and adManager must
				// exist before createAdNative is called.
				TTAdSdk.init(ByteAd.activity, new TTAdConfig.Builder()
						.appId(appId)
						.useTextureView(false)
						.appName(appName)
						.titleBarTheme(1)
						.allowShowNotify(args.getBoolean("allowShowNotify", true))
						.allowShowPageWhenScreenLock(args.getBoolean("allowShowPageWhenScreenLock", true))
						.debug(args.getBoolean("debug", true))
						.directDownloadNetworkType(4, 3)
						.supportMultiProcess(false).build());

				adManager = TTAdSdk.getAdManager();

				adNative = adManager.createAdNative(ByteAd.activity);

			}

		});

		ScriptEngine.register("ByteAd.requestPermission", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				adManager.requestPermissionIfNecessary(ByteAd.activity);
			}

		});

		ScriptEngine.register("ByteAd.loadRewardVideoAd", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				loadRewardVideoAd(scriptEngine.nextString(), scriptEngine.nextBundle());
			}

		});

		ScriptEngine.register("ByteAd.isRewardVideoAdPlayable", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				scriptEngine.pushBoolean(rewardVideoAd != null);
			}

		});

		ScriptEngine.register("ByteAd.playRewardVideoAd", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				if (rewardVideoAd != null) {
					final TTRewardVideoAd ad = rewardVideoAd;
					rewardVideoAd = null;
					Mod.postToUiThread(new Runnable() {
						@Override
						public void run() {
							ad.showRewardVideoAd(ByteAd.activity);
						}
					});
				}
			}

		});

		ScriptEngine.register("ByteAd.loadInteractionAd", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				loadInteractionAd(scriptEngine.nextString(), scriptEngine.nextBundle());
			}

		});

		ScriptEngine.register("ByteAd.isInteractionAdPlayable", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				scriptEngine.pushBoolean(interactionAd != null);
			}

		});

		ScriptEngine.register("ByteAd.playInteractionAd", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				if (interactionAd != null) {
					final TTInteractionAd ad = interactionAd;
					interactionAd = null;
					Mod.postToUiThread(new Runnable() {
						@Override
						public void run() {
							ad.showInteractionAd(ByteAd.activity);
						}
					});
				}
			}

		});

		ScriptEngine.register("ByteAd.loadFullScreenVideoAd", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				loadFullScreenVideoAd(scriptEngine.nextString(), scriptEngine.nextBundle());
			}

		});

		ScriptEngine.register("ByteAd.isFullScreenVideoAdPlayable", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				scriptEngine.pushBoolean(fullScreenVideoAd != null);
			}

		});

		ScriptEngine.register("ByteAd.playFullScreenVideoAd", new ScriptFunction() {

			@Override
			public void call(ScriptEngine scriptEngine) {
				if (fullScreenVideoAd != null) {
					final TTFullScreenVideoAd ad = fullScreenVideoAd;
					fullScreenVideoAd = null;
					Mod.postToUiThread(new Runnable() {
						@Override
						public void run() {
							ad.showFullScreenVideoAd(ByteAd.activity);
						}
					});
				}
			}

		});

	}

	/**
	 * Reads the slot id first, then the option bundle, matching the argument order of
	 * "ByteAd.loadRewardVideoAd".
	 */
	private static void loadRewardVideoAd(String codeId, Bundle args) {

		// Width and height default to the screen size; on a 1080x1920 screen with no "width" or
		// "height" keys the slot asks for 1080x1920. rewardAmount defaults to 1 and the string
		// fields to null. Orientation is 2 when the device is landscape, 1 otherwise.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId) //广告位id
				.setSupportDeepLink(true)
				.setImageAcceptedSize(args.getInt("width", ModView.getScreenWidth()), args.getInt("height", ModView.getScreenHeight()))
				.setRewardName(args.getString("rewardName", null)) //奖励的名称
				.setRewardAmount(args.getInt("rewardAmount", 1))	//奖励的数量
				.setUserID(args.getString("userID", null))//用户id
				.setMediaExtra(args.getString("mediaExtra", null)) //附加参数，可选
				.setOrientation(Device.isLandscape() ? 2 : 1) //期望视频的播放方向
				.build();

		// All three ad types post errors as "ByteAd.onError" with (code, message), so the callback
		// name alone does not say which load failed.
		adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

			@Override
			public void onError(int code, String message) {
				CallbackParams params = new CallbackParams();
				params.put(code);
				params.put(message);
				ModScript.postCallback("ByteAd.onError", params);
			}

			@Override
			public void onRewardVideoCached() {
				ModScript.postCallback("ByteAd.onRewardVideoCached");
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd videoAd) {

				ModScript.postCallback("ByteAd.onRewardVideoAdLoad");

				rewardVideoAd = videoAd;

				// Listeners are attached to the stored ad, so events from a replaced ad no longer
				// reach the script once a newer ad is loaded and shown.
				rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

					@Override
					public void onAdShow() {
						ModScript.postCallback("ByteAd.RewardVideoAd.onAdShow");
					}

					@Override
					public void onAdVideoBarClick() {
						ModScript.postCallback("ByteAd.RewardVideoAd.onAdVideoBarClick");
					}

					@Override
					public void onAdClose() {
						ModScript.postCallback("ByteAd.RewardVideoAd.onAdClose");
					}

					@Override
					public void onVideoComplete() {
						ModScript.postCallback("ByteAd.RewardVideoAd.onVideoComplete");
					}

					@Override
					public void onVideoError() {
						ModScript.postCallback("ByteAd.RewardVideoAd.onVideoError");
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
						// Parameters are posted as verify, name, amount, which is not the order of
						// the listener arguments.
						CallbackParams params = new CallbackParams();
						params.put(rewardVerify);
						params.put(rewardName);
						params.put(rewardAmount);
						ModScript.postCallback("ByteAd.RewardVideoAd.onRewardVerify", params);
					}

					@Override
					public void onSkippedVideo() {
						ModScript.postCallback("ByteAd.RewardVideoAd.onSkippedVideo");
					}

				});

				rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

					@Override
					public void onIdle() {
						downloadActive = false;
					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						// Only the first onDownloadActive after onIdle, or after startup, reaches
						// the script, and it carries no byte counts; later progress calls are
						// dropped while the flag stays set.
						if (!downloadActive) {
							downloadActive = true;
							CallbackParams params = new CallbackParams();
							params.put(fileName);
							params.put(appName);
							ModScript.postCallback("ByteAd.RewardVideoAd.onDownloadActive", params);
						}
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						// Paused and failed events post fileName, appName, totalBytes, currBytes
						// in that order; finished posts no current byte count.
						CallbackParams params = new CallbackParams();
						params.put(fileName);
						params.put(appName);
						params.put(totalBytes);
						params.put(currBytes);
						ModScript.postCallback("ByteAd.RewardVideoAd.onDownloadPaused", params);
					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						CallbackParams params = new CallbackParams();
						params.put(fileName);
						params.put(appName);
						params.put(totalBytes);
						params.put(currBytes);
						ModScript.postCallback("ByteAd.RewardVideoAd.onDownloadFailed", params);
					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						CallbackParams params = new CallbackParams();
						params.put(fileName);
						params.put(appName);
						params.put(totalBytes);
						ModScript.postCallback("ByteAd.RewardVideoAd.onDownloadFinished", params);
					}

					@Override
					public void onInstalled(String fileName, String appName) {
						CallbackParams params = new CallbackParams();
						params.put(fileName);
						params.put(appName);
						ModScript.postCallback("ByteAd.RewardVideoAd.onInstalled", params);
					}

				});

			}

		});

	}

	/**
	 * Unlike the video slots, this slot sets no orientation and no reward fields.
	 */
	private static void loadInteractionAd(String codeId, Bundle args) {

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(args.getInt("width", ModView.getScreenWidth()), args.getInt("height", ModView.getScreenHeight()))
				.build();

		adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {

			@Override
			public void onError(int code, String message) {
				CallbackParams params = new CallbackParams();
				params.put(code);
				params.put(message);
				ModScript.postCallback("ByteAd.onError", params);
			}

			@Override
			public void onInteractionAdLoad(TTInteractionAd ad) {

				ModScript.postCallback("ByteAd.onInteractionAdLoad");

				interactionAd = ad;

				interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {

					@Override
					public void onAdClicked() {
						ModScript.postCallback("ByteAd.InteractionAd.onAdClicked");
					}

					@Override
					public void onAdShow() {
						ModScript.postCallback("ByteAd.InteractionAd.onAdShow");
					}

					@Override
					public void onAdDismiss() {
						ModScript.postCallback("ByteAd.InteractionAd.onAdDismiss");
					}

				});

				// interaction type 4: the ad downloads an app
				if (interactionAd.getInteractionType() == 4) {

					// Only interaction type 4 gets a download listener; other types produce no
					// download callbacks.
					interactionAd.setDownloadListener(new TTAppDownloadListener() {

						@Override
						public void onIdle() {
							interactionDownloadActive = false;
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							if (!interactionDownloadActive) {
								interactionDownloadActive = true;
								CallbackParams params = new CallbackParams();
								params.put(fileName);
								params.put(appName);
								ModScript.postCallback("ByteAd.InteractionAd.onDownloadActive", params);
							}
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
							CallbackParams params = new CallbackParams();
							params.put(fileName);
							params.put(appName);
							params.put(totalBytes);
							params.put(currBytes);
							ModScript.postCallback("ByteAd.InteractionAd.onDownloadPaused", params);
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
							CallbackParams params = new CallbackParams();
							params.put(fileName);
							params.put(appName);
							params.put(totalBytes);
							params.put(currBytes);
							ModScript.postCallback("ByteAd.InteractionAd.onDownloadFailed", params);
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
							CallbackParams params = new CallbackParams();
							params.put(fileName);
							params.put(appName);
							params.put(totalBytes);
							ModScript.postCallback("ByteAd.InteractionAd.onDownloadFinished", params);
						}

						@Override
						public void onInstalled(String fileName, String appName) {
							CallbackParams params = new CallbackParams();
							params.put(fileName);
							params.put(appName);
							ModScript.postCallback("ByteAd.InteractionAd.onInstalled", params);
						}

					});

				}

			}

		});

	}

	private static void loadFullScreenVideoAd(String codeId, Bundle args) {

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(args.getInt("width", ModView.getScreenWidth()), args.getInt("height", ModView.getScreenHeight()))
				.setOrientation(Device.isLandscape() ? 2 : 1) //期望视频的播放方向
				.build();

		adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

			@Override
			public void onError(int code, String message) {
				CallbackParams params = new CallbackParams();
				params.put(code);
				params.put(message);
				ModScript.postCallback("ByteAd.onError", params);
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

				ModScript.postCallback("ByteAd.onFullScreenVideoAdLoad");

				fullScreenVideoAd = ad;

				fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

					@Override
					public void onAdShow() {
						ModScript.postCallback("ByteAd.FullScreenVideoAd.onAdShow");
					}

					@Override
					public void onAdVideoBarClick() {
						ModScript.postCallback("ByteAd.FullScreenVideoAd.onAdVideoBarClick");
					}

					@Override
					public void onAdClose() {
						ModScript.postCallback("ByteAd.FullScreenVideoAd.onAdClose");
					}

					@Override
					public void onVideoComplete() {
						ModScript.postCallback("ByteAd.FullScreenVideoAd.onVideoComplete");
					}

					@Override
					public void onSkippedVideo() {
						ModScript.postCallback("ByteAd.FullScreenVideoAd.onSkippedVideo");
					}

				});

			}

			@Override
			public void onFullScreenVideoCached() {
				// Cached is reported separately from load and may arrive after
				// "ByteAd.onFullScreenVideoAdLoad".
				ModScript.postCallback("ByteAd.onFullScreenVideoCached");
			}

		});

	}

}
