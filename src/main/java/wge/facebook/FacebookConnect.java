/*
 * Bridges Facebook login, Graph API calls, game requests and share dialogs to native code, and
 * reports each outcome back through three native callbacks. init must run before any other call:
 * it creates the shared CallbackManager, registers callbacks for login, game requests and sharing,
 * and routes activity results from Cocos2dx into that manager. Every operation is asynchronous,
 * and its result arrives later as onReqSuccess, onReqFailed or onReqCancel, each called on a newly
 * started thread. Graph calls need a current access token and are started on the UI thread.
 */
package wge.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wge.common.WGEActivity;

public class FacebookConnect {

	/**
	 * Describes one photo for shareImageByDialog: a non-null URL takes precedence over the file
	 * path, and an entry with neither is skipped.
	 */
	public static class ShareImage {
		
		private String imagePath;
		private String imageUrl;
		private boolean userGenerated;
		
		public String getImagePath() {
			return imagePath;
		}
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public boolean isUserGenerated() {
			return userGenerated;
		}
		public void setUserGenerated(boolean userGenerated) {
			this.userGenerated = userGenerated;
		}
		
	}

    /**
     * Shared by the login, game request and share callbacks; activityResultListener dereferences
     * it, so init must assign it before that listener is registered.
     */
    private static CallbackManager callbackManager;
    private static GameRequestDialog gameRequestDialog;
    private static ShareDialog shareDialog;
    /**
     * Passes every activity result to the callback manager, which dispatches it to the registered
     * callback that owns the request code; the returned flag reports whether it was handled.
     */
    private static PreferenceManager.OnActivityResultListener activityResultListener = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

	/**
	 * The dialogs are bound to the activity returned at the time of this call, and gameRequest and
	 * the share methods need them to be created here first.
	 */
	public static void init() {
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				// Login success reports an empty string; the token is read afterwards through
				// AccessToken, as hasLoggedIn and graphRequest do.
				reqSuccess("");
			}

			@Override
			public void onCancel() {
				// A cancelled login passes true for clearQueue, while the dialog cancels below
				// pass false.
				reqCancel(true);
			}

			@Override
			public void onError(FacebookException exception) {
				reqFailed();
			}
		});


        gameRequestDialog = new GameRequestDialog(WGEActivity.getActivity());
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Success reports JSON such as {"requestId":"r1","recipients":["a","b"]}; a JSON
                // error is reported as a failure instead.
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("requestId", result.getRequestId());
                    jsonObj.put("recipients", new JSONArray(result.getRequestRecipients()));
                    reqSuccess(jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    reqFailed();
                }
            }

            @Override
            public void onCancel() {
                reqCancel(false);
            }

            @Override
            public void onError(FacebookException error) {
                reqFailed();
            }
        });

        shareDialog = new ShareDialog(WGEActivity.getActivity());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                reqSuccess("");
            }

            @Override
            public void onCancel() {
                reqCancel(false);
            }

            @Override
            public void onError(FacebookException error) {
                reqFailed();
            }
        });

        // Registered last, so activity results only reach the callback manager once every callback
        // above is in place.
        Cocos2dxHelper.addOnActivityResultListener(activityResultListener);
	}	

	public static boolean hasLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}
	
	/**
	 * Returns true only with a current token whose granted set contains every requested
	 * permission; with a token, an empty array gives true, and without a token the result is
	 * false.
	 */
	public static boolean checkPermission(String[] permissions) {
		boolean hasPermission = false;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			Set<String> grantedPerms = accessToken.getPermissions();
			for (String permission : permissions) {
				if (!grantedPerms.contains(permission)) { return false; }
			}
			hasPermission = true;
		}
		return hasPermission;
	}

	/**
	 * The outcome arrives through the login callback registered in init.
	 */
	public static void login(String[] permissions, boolean isReadPermission) {
		List<String> permArray = Arrays.asList(permissions);
		if (isReadPermission) {
			LoginManager.getInstance().logInWithReadPermissions(WGEActivity.getActivity(), permArray);
		} else {
			LoginManager.getInstance().logInWithPublishPermissions(WGEActivity.getActivity(), permArray);
		}
	}
	
	public static void logout() {
		LoginManager.getInstance().logOut();
	}
	
	/**
	 * Returns an empty string when no profile is loaded.
	 */
	public static String getSelfId() {
		Profile profile = Profile.getCurrentProfile();
		return  (profile != null) ? profile.getId() : "";
	}
	
	/**
	 * The raw JSON body of the "me" response is passed to onReqSuccess.
	 */
	public static void getSelfInfo() {
		Bundle parameters = new Bundle();
		parameters.putString("fields", "name,gender,email,picture");
		graphRequest("me", parameters);
	}
	
	/**
	 * Excluded ids are sent as a JSON array string, e.g. {"1","2"} becomes ["1","2"]; a limit of
	 * zero or less leaves the limit parameter out.
	 */
	public static void getInvitableFriends(String[] excludedIds, int limit) {
		Bundle parameters = new Bundle();
		
        if (excludedIds != null && excludedIds.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String excludedId : excludedIds) {
                jsonArray.put(excludedId);
            }
            parameters.putString("excluded_ids", jsonArray.toString());
        }

        if (limit > 0) {
            parameters.putInt("limit", limit);
        }

        graphRequest("me/invitable_friends", parameters);
	}
	
	/**
	 * title, message and data are dereferenced, so they must be non-null; an empty string leaves
	 * that field unset.
	 */
	public static void gameRequest(String[] recipients, String title, String  message, String data, int actionType) {
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		
		if (recipients != null && recipients.length > 0) {
			// Joins the recipients with commas, e.g. {"a","b","c"} gives "a,b,c".
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(recipients[0]);
			for (int i = 1; i < recipients.length; ++i) {
				strBuilder.append(',').append(recipients[i]);
			}
			builder.setTo(strBuilder.toString());
		}
		
		if (!title.isEmpty()) { builder.setTitle(title); }
		if (!message.isEmpty()) { builder.setMessage(message); }
		if (!data.isEmpty()) { builder.setData(data); }
		
		// actionType 0 means no action type; otherwise it is a 1-based index into ActionType
		GameRequestContent.ActionType at = null;
		// For example, actionType 1 selects values()[0], the first constant, so valid values run
		// from 0 to the number of constants.
		if (actionType > 0) {
			at = GameRequestContent.ActionType.values()[actionType - 1];
		}
		builder.setActionType(at);
		
		GameRequestContent content = builder.build();
		// The outcome arrives through the game request callback registered in init.
		gameRequestDialog.show(content);
	}
	
	/**
	 * Every argument is dereferenced, so all four must be non-null; an empty string leaves that
	 * field unset.
	 */
	public static void shareLinkByDialog(String title, String content, String imageUrl, String contentUrl) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        if (!title.isEmpty()) { builder.setContentTitle(title); }
        if (!content.isEmpty()) { builder.setContentDescription(content); }
        if (!imageUrl.isEmpty()) { builder.setImageUrl(Uri.parse(imageUrl)); }
        if (!contentUrl.isEmpty()) { builder.setContentUrl(Uri.parse(contentUrl)); }

        shareDialog.show(builder.build());
	}

	public static void shareImageByDialog(String contentUrl, ShareImage[] images)
	{
		SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();

		if (!contentUrl.isEmpty()) { contentBuilder.setContentUrl(Uri.parse(contentUrl)); }

		if (images != null && images.length > 0) {
            for (ShareImage image : images) {
                // An entry with neither a URL nor a path adds no photo.
                if (image.getImageUrl() == null && image.getImagePath() == null) { continue; }
				SharePhoto.Builder builder = new SharePhoto.Builder();
				builder.setUserGenerated(image.isUserGenerated());
                if (image.getImageUrl() != null) { builder.setImageUrl(Uri.parse(image.getImageUrl())); }
                else {
                    // When the file cannot be decoded, decodeFile returns null and that image is
                    // skipped instead of failing the whole share.
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getImagePath());
                    if (bitmap == null) { continue; }
                    builder.setBitmap(bitmap);
                }
                contentBuilder.addPhoto(builder.build());
            }
		}

        // The dialog is shown even when no photo was added.
        shareDialog.show(contentBuilder.build());
	}
	
	/**
	 * Posts to the user's feed; each empty argument leaves its parameter out.
	 */
	public static void shareContentByGraph(String message, String link, String linkName, String linkCaption, String linkDescription, String linkPicture, String actionName, String actionLink) {
        Bundle parameters = new Bundle();

        if (!message.isEmpty()) { parameters.putString("message", message); }
        if (!link.isEmpty()) { parameters.putString("link", link); }
		if (!linkName.isEmpty()) { parameters.putString("name", linkName); }
		if (!linkCaption.isEmpty()) { parameters.putString("caption", linkCaption); }
		if (!linkDescription.isEmpty()) { parameters.putString("description", linkDescription); }
		if (!linkPicture.isEmpty()) { parameters.putString("picture", linkPicture); }
		
		// Actions are attached only when both the name and the link are non-empty, as
		// {"name":...,"link":...}.
		if (!actionName.isEmpty() && !actionLink.isEmpty()) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("name", actionName);
				jsonObj.put("link", actionLink);
				parameters.putString("actions", jsonObj.toString());
			} catch (JSONException e) {}
		}
		
		graphRequest("me/feed", parameters, "POST");
	}
	
	
	/**
	 * Uses GET when no method is given.
	 */
	private static void graphRequest(String graphPath, Bundle parameters) {
		graphRequest(graphPath, parameters, "get");
	}
	
	private static void graphRequest(String graphPath, Bundle parameters, String method) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a current token nothing is sent, and no native callback fires for this call.
        if (accessToken != null) {
			HttpMethod httpMethod;

			// The comparison ignores case, so "post" and "POST" both map to POST.
			if (method.equalsIgnoreCase("post")) {
				httpMethod = HttpMethod.POST;
			} else if (method.equalsIgnoreCase("delete")) {
				httpMethod = HttpMethod.DELETE;
			} else {
				// Any method other than post or delete becomes GET.
				httpMethod = HttpMethod.GET;
			}

			final GraphRequest request = new GraphRequest(accessToken, graphPath, parameters, httpMethod, new GraphRequest.Callback() {
				@Override
				public void onCompleted(final GraphResponse response) {
					if (response.getError() != null) {
						reqFailed();
					} else {
						// Success passes the raw response body text, not a parsed object.
						reqSuccess(response.getRawResponse());
					}
				}
			});
			request.setParameters(parameters);

			WGEActivity activity = WGEActivity.getActivity();
			// The request is started from the UI thread, and its callback forwards the result
			// through reqSuccess or reqFailed.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					request.executeAsync();
				}
			});
		}
	}

    /**
     * Each report runs on its own new thread, so the native callbacks never run on the calling
     * thread, and Java gives no ordering between two reports made back to back.
     */
    private static void reqSuccess(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onReqSuccess(result);
            }
        }).start();
    }
	
	private static void reqFailed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onReqFailed();
            }
        }).start();
	}

    private static void reqCancel(final boolean clearQueue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onReqCancel(clearQueue);
            }
        }).start();
    }

	/**
	 * Implemented in native code and bound by name through JNI.
	 */
	private static native void onReqSuccess(String result);
	private static native void onReqFailed();
    private static native void onReqCancel(boolean clearQueue);
}
