/*
 * Phone-side listener for requests a paired watch sends through the Wearable data layer. Each
 * changed data item on the incoming path is dispatched by its "target" string, and one on the
 * watch path by its ARG_TARGET enum name. The requests sync the album and photo list, send a
 * photo, open one in a viewer, or delete one. Replies go out as data items or through the sender
 * helpers. Every send relies on the GoogleApiClient and helper created in onCreate, and the client
 * is disconnected in onDestroy.
 */
package org.dordalin.gallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.List;

import org.dordalin.gallery.eventBus.EventAlbums;
import org.dordalin.gallery.eventBus.MyBus;
import org.dordalin.gallery.helpers.GallerySettings;
import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.items.ItemFileWithSize;
import org.dordalin.gallery.modules.WearMessageSender;
import org.dordalin.liba.file.FilePath;
import org.dordalin.liba.PublicConstants;

public class ListeinSerivice extends WearableListenerService implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Outgoing items are put at the first path; requests keyed by "target" arrive on the second.
	 */
	private static final String PATH_SEND = "/imageW", PATH_RECIVE = "/imageM";
	/** The watch's requests and answers of this version, with ARG_ keys. */
	private static final String PATH_WATCH = "/SEND_TO_MOBILE";
	/**
	 * Key of the Asset that sendPhoto adds to its data map.
	 */
	private static final String IMAGE_KEY = "photo";
	/**
	 * Built and connected in onCreate, used by every put and sender, and disconnected in
	 * onDestroy.
	 */
	private GoogleApiClient mGoogleApiClient;

	private helper mHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// connect is asynchronous and onConnected is empty, so nothing here waits for the
		// connection before sending.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		mGoogleApiClient.connect();

		mHelper = new helper(getApplicationContext());
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		// Freezing copies the events so they stay usable after the buffer is closed at the end.
		List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
		for (DataEvent event : events) {
			String path = event.getDataItem().getUri().getPath();
			// Only changed items are handled; deleted items and other paths are skipped.
			if (event.getType() == DataEvent.TYPE_CHANGED
					&& PATH_RECIVE.equals(path)) {
				DataMap request = DataMap.fromByteArray(event.getDataItem()
						.getData());
				String target = request.get("target");
				// A target matching none of the branches is ignored.
				if (target.equals("syncList")) {
					sendSync();// todo hash prüfung muss noch kommen
				} else if (target.equals("getPhoto")) {
					String id = request.getString("id");

					class_image img = mHelper.getPhoto(id);
					sendPhoto(img);

				} else if (target.equals("openPhoto")) {
					openPhoto(request.getString("id"));
				} else if (target.equals("deletePhoto")) {
					// The list is sent again after the delete so the watch sees the photo gone.
					deletePhoto(request.getString("id"), request.getString("size"));
					sendSync();
				}
			} else if (event.getType() == DataEvent.TYPE_CHANGED && PATH_WATCH.equals(path)) {
				// Items on the watch path use ARG_ keys and typed values, so they go to
				// handleRequest.
				handleRequest(DataMap.fromByteArray(event.getDataItem().getData()));
			}
		}
		dataEvents.close();
	}

	private void openPhoto(String id) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// When the helper returns no Uri, no viewer is started.
		Uri photo = mHelper.getUriPath(id);
		if (photo != null) {
			intent.setDataAndType(photo, "image/*");
			// started from a service, so a new task is required
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void deletePhoto(String id, String size) {
		ContentResolver cr = getContentResolver();
		// The row must match both id and size; for example, id "42" with size "1024" deletes only
		// the row whose _ID is 42 and SIZE is 1024.
		cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media._ID + "=? AND "
						+ MediaStore.Images.Media.SIZE + "=?",
				new String[] { id, size });
	}

	private void handleRequest(DataMap request) {
		// A name that is not a Target constant makes valueOf throw instead of reaching default.
		switch (PublicConstants.Target.valueOf(request.getString("ARG_TARGET"))) {
		case GET_PHOTO:
			// The id arrives as a long and is turned into a string for the helper; a null path
			// sends nothing.
			String path = mHelper.getFilePath(String.valueOf(request.getLong("ARG_ID")));
			if (path != null) {
				// Streams the file to the requesting node at the quality from the settings,
				// logging each sent item or printing the error.
				new WearImageSender(mGoogleApiClient, request.getString("ARG_NODE_ID"))
						.prepareTransfer(new ItemFileWithSize(new FilePath(path), 0, 0), GallerySettings.INSTANCE.getQuality(),
								request.getString("ARG_PATH"))
						.subscribe(item -> Log.i("Q1", "Sent " + item.getTargetSubPath()), Throwable::printStackTrace);
			}
			break;
		case SYNC_LIST:
			new WearMessageSender(mGoogleApiClient).sendSync();
			break;
		case OPEN_PHOTO:
			openPhoto(String.valueOf(request.getLong("ARG_ID")));
			break;
		case DELETE_PHOTO:
			// The size arrives as an int and is stringified to match the SIZE value in
			// deletePhoto's selection.
			deletePhoto(String.valueOf(request.getLong("ARG_ID")), String.valueOf(request.getInt("ARG_SIZE")));
			// The watch's gallery follows the list sent again.
			new WearMessageSender(mGoogleApiClient).sendSync();
			break;
		case GET_STORED_ALBUMS:
			// The watch's stored albums are posted on the bus; nothing is sent back from here.
			MyBus.Companion.getInstance().post(new EventAlbums(request.getString("ARG_NODE_ID"),
					request.getInt("ARG_STATUS"), request.getStringArray("ARG_LIST")));
			break;
		default:
			break;
		}
	}

	/**
	 * The connection callbacks are left empty.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	private void sendSync() {
		// The current time in the map makes each put differ from the last, so the watch gets a
		// change event even when the list is the same.
		PutDataMapRequest dataMapRequest = PutDataMapRequest.create(PATH_SEND);
		DataMap dataMap = dataMapRequest.getDataMap();
		ArrayList<class_album> albums = mHelper.getAlbums();
		class_syncInfo info = mHelper.getAlbumInfo();
		dataMap.putString("target", "syncList");
		dataMap.putLong("time", System.currentTimeMillis());
		dataMap.putString("hash", mHelper.getHash());
		// These three lists come from the same info object and are sent side by side.
		dataMap.putStringArrayList("photoID", info.getIdList());
		dataMap.putStringArrayList("photoSize", info.getSizeList());
		dataMap.putStringArrayList("photoAlbums", info.getAlbumList());

		String[] albumSendData;
		albumSendData = new String[albums.size()];
		// One compare string per album, in the order getAlbums returned them.
		for (int i = 0; i < albums.size(); ++i) {
			class_album album = albums.get(i);
			albumSendData[i] = album.getCompare();
		}
		dataMap.putStringArray("albums", albumSendData);
		PutDataRequest request = dataMapRequest.asPutDataRequest();
		PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi
				.putDataItem(mGoogleApiClient, request);

		// The result is only logged.
		pendingResult
				.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
					@Override
					public void onResult(DataApi.DataItemResult dataItemResult) {
						Log.i("Q1", "Sending image was successful: "
								+ dataItemResult.getStatus().isSuccess());
					}
				});
	}

	private void sendPhoto(class_image img) {
		if (img != null) {
			// The helper turns the bitmap into an Asset for the data map.
			Bitmap bitmap = img.getBitmap();
			Asset asset = mHelper.toAsset(bitmap);
			PutDataMapRequest dataMap = PutDataMapRequest.create(PATH_SEND);
			dataMap.getDataMap().putAsset(IMAGE_KEY, asset);
			dataMap.getDataMap().putString("target", "image");
			dataMap.getDataMap().putLong("time", System.currentTimeMillis());
			dataMap.getDataMap().putString("id", img.getImageID());
			dataMap.getDataMap().putString("size", img.getSize());
			dataMap.getDataMap().putString("hash", mHelper.getHash());
			PutDataRequest request = dataMap.asPutDataRequest();
			PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi
					.putDataItem(mGoogleApiClient, request);
			// The result of the photo put is not used.
			pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
				@Override
				public void onResult(DataApi.DataItemResult dataItemResult) {

				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// The client is disconnected before the service's own teardown.
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}
}
