/*
 * Runs the four audio download screens and the reciter chooser under Robolectric, with every http
 * request sent through a local proxy server that serves files from a temporary folder. Each test
 * serves files under host-and-path names, opens a screen and taps rows through tapMissing. It then
 * checks the files written below tamilquran on external storage, the row icons, the toasts and the
 * intents started. Screen and SCREENS record how each screen numbers its rows and names its files,
 * so the failure tests can repeat the same steps on all four screens.
 */
package com.allania.quran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import audio.AudioFileServer;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * This folder is the server's root: serve writes each file at the host-and-path under which it
	 * will be requested, and JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder hosts = new TemporaryFolder();
	private AudioFileServer server;
	/**
	 * Set only by breakOffEveryDownload. Closing it in stopServer also makes its accept loop end.
	 */
	private ServerSocket breaking;
	private final File storage = Environment.getExternalStorageDirectory();

	@Before
	public void startServer() throws IOException {
		TestSupport.installDatabase();
		// Storage is mounted by default so downloads can be written. One test unmounts it after
		// opening a screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 makes the server take a free port, which getPort reports.
		server = new AudioFileServer(hosts.getRoot(), 0);
		// With these JVM-wide properties set, plain http URLs opened through the JDK go to the
		// proxy on this port, so the app's download hosts never have to resolve.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
	}

	@After
	public void stopServer() throws IOException {
		// Cleared because the properties outlive the test and would point later tests at a closed
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.close();
		if (breaking != null) breaking.close();
	}

	/** A download screen: its rows, the number of its first row's file, and its file's path on the host and here. */
	private static final class Screen {
		final Class<? extends ListActivity> type;
		final int rows, first;
		final String remote, local;

		Screen(Class<? extends ListActivity> type, int rows, int first, String remote, String local) {
			this.type = type;
			this.rows = rows;
			this.first = first;
			this.remote = remote;
			this.local = local;
		}

		/**
		 * Rows count from 0 but file numbers count from first. For example, row 6 of download
		 * gives tamilsura-007.mp3, and row 12 of downloadraheek gives chapter-012.mp3.
		 */
		String remote(int row) {
			return String.format(remote, row + first);
		}

		String local(int row) {
			return String.format(local, row + first);
		}
	}

	/**
	 * The three Quran screens have 114 rows numbered from 1, while downloadraheek has 46 numbered
	 * from 0. The local paths are relative to tamilquran.
	 */
	private static final Screen[] SCREENS = {
			new Screen(download.class, 114, 1, "www.audio-files.example/tamilaudio/tamilsura-%03d.mp3", "tamilsura-%03d.mp3"),
			new Screen(downloadqirath.class, 114, 1, "www.audio-source.example/tamilaudio/sura-%03d.mp3", "sura-%03d.mp3"),
			new Screen(downloadqirath1.class, 114, 1, "www.quranaudio.example/audio/AbdulBasetAbdulSamad[Mujawwad]/%03d.mp3",
					"AbdulBasetAbdulSamad[Mujawwad]/%03d.mp3"),
			new Screen(downloadraheek.class, 46, 0, "www.downloads.example/raheekaudio/chapter-%03d.mp3", "raheek/chapter-%03d.mp3") };

	/**
	 * Points the app's URLs at a server that answers each request with 3000 of the 100000 bytes it
	 * announces, and then resets the connection, as a network that drops does.
	 */
	private void breakOffEveryDownload() throws IOException {
		breaking = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!breaking.isClosed()) {
				// The request headers are read up to the blank line before replying. The sleep
				// lets the 3000 bytes go out, and closing with a linger of zero then resets the
				// connection instead of ending it cleanly.
				try (Socket client = breaking.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
					}
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					client.getOutputStream().write(new byte[3000]);
					Thread.sleep(200);
					client.setSoLinger(true, 0);
				} catch (IOException | InterruptedException e) {
					// the server was closed
				}
			}
		}).start();
		// Only the port is switched; the host property still names the loopback address this
		// socket listens on.
		System.setProperty("http.proxyPort", Integer.toString(breaking.getLocalPort()));
	}

	/** Puts a file on the stand-in server at http://host/path and returns its bytes. */
	private byte[] serve(String hostAndPath, int size) throws IOException {
		byte[] bytes = new byte[size];
		// Filling the bytes from the path's hash gives each file different content, so a file
		// saved under the wrong name fails the byte comparison.
		for (int i = 0; i < size; i++) bytes[i] = (byte) (hostAndPath.hashCode() + i);
		File file = new File(hosts.getRoot(), hostAndPath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return bytes;
	}

	private File local(String path) {
		return new File(storage, "tamilquran/" + path);
	}

	private static int icon(ListView list, int position) {
		ImageView image = (ImageView) TestSupport.row(list, position).findViewById(R.id.ImageView01);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Taps a missing file, picks just it or every missing one, and confirms. */
	private static void tapMissing(ListView list, int position, boolean justThisFile) {
		shadowOf(list).performItemClick(position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking RadioButton02 picks every missing file; left unchecked, the dialog downloads
		// only the tapped one.
		if (!justThisFile) ((RadioButton) dialog.findViewById(R.id.RadioButton02)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The callers check files, icons and toasts right after this, so the download must have
		// run to its end.
		TestSupport.idle();
	}

	private void downloadsOnTapAndPlaysOnSecondTap(Class<? extends ListActivity> type, int rows, int position,
			String hostAndPath, String localPath) throws IOException {
		// 5000 bytes of content derived from the path, compared byte for byte after the tap.
		byte[] bytes = serve(hostAndPath, 5000);
		ListActivity screen = TestSupport.start(type);
		ListView list = screen.getListView();
		assertEquals(rows, list.getAdapter().getCount());
		assertEquals(R.drawable.icondownload, icon(list, position));

		tapMissing(list, position, true);
		assertArrayEquals(bytes, Files.readAllBytes(local(localPath).toPath()));
		assertEquals(R.drawable.smallspeakericon, icon(list, position));

		// Once the file exists, a tap starts a player for the local file instead of offering a
		// download.
		shadowOf(list).performItemClick(position);
		Intent play = TestSupport.nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mp3", play.getType());
		assertEquals(Uri.parse("file:///" + local(localPath).getPath()), play.getData());
	}

	@Test
	public void tamilAudioDownloadsAndPlays() throws IOException {
		downloadsOnTapAndPlaysOnSecondTap(download.class, 114, 6, "www.audio-files.example/tamilaudio/tamilsura-007.mp3",
				"tamilsura-007.mp3");
	}

	@Test
	public void sudaisRecitationDownloadsAndPlays() throws IOException {
		// Row 113 is the last row and gives sura-114.mp3, because this screen numbers its files
		// from 1.
		downloadsOnTapAndPlaysOnSecondTap(downloadqirath.class, 114, 113, "www.audio-source.example/tamilaudio/sura-114.mp3",
				"sura-114.mp3");
	}

	@Test
	public void mujawwadRecitationDownloadsAndPlays() throws IOException {
		downloadsOnTapAndPlaysOnSecondTap(downloadqirath1.class, 114, 0,
				"www.quranaudio.example/audio/AbdulBasetAbdulSamad[Mujawwad]/001.mp3", "AbdulBasetAbdulSamad[Mujawwad]/001.mp3");
	}

	@Test
	public void raheekPartsDownloadAndPlay() throws IOException {
		// downloadraheek numbers its files from 0, so row 0 is chapter-000.mp3.
		downloadsOnTapAndPlaysOnSecondTap(downloadraheek.class, 46, 0, "www.downloads.example/raheekaudio/chapter-000.mp3",
				"raheek/chapter-000.mp3");
	}

	@Test
	public void reciterChoiceOpensBothRecitationScreens() {
		audioselection choice = TestSupport.start(audioselection.class);
		ListView list = choice.getListView();
		shadowOf(list).performItemClick(0);
		assertEquals(downloadqirath.class.getName(), TestSupport.nextStarted(choice).getComponent().getClassName());
		shadowOf(list).performItemClick(1);
		assertEquals(downloadqirath1.class.getName(), TestSupport.nextStarted(choice).getComponent().getClassName());
	}

	@Test
	public void everyMissingFileIsFetchedInTurn() throws IOException {
		// One-byte files for suras 3 to 114, except 5, leave only suras 1, 2 and 5 missing. Each
		// of those is served with 3000 + sura bytes, so the three also differ in size.
		local("").mkdirs();
		for (int sura = 3; sura <= 114; sura++) {
			if (sura != 5) Files.write(local(String.format("tamilsura-%03d.mp3", sura)).toPath(), new byte[1]);
		}
		byte[][] served = new byte[6][];
		for (int sura : new int[] { 1, 2, 5 }) {
			served[sura] = serve(String.format("www.audio-files.example/tamilaudio/tamilsura-%03d.mp3", sura), 3000 + sura);
		}
		ListView list = TestSupport.start(download.class).getListView();

		// Choosing all from row 1 (sura 2) must also fetch sura 1 before it and sura 5 after it,
		// and each of their rows, at sura - 1, then shows the speaker icon.
		tapMissing(list, 1, false);

		for (int sura : new int[] { 1, 2, 5 }) {
			assertArrayEquals(served[sura], Files.readAllBytes(local(String.format("tamilsura-%03d.mp3", sura)).toPath()));
			assertEquals(R.drawable.smallspeakericon, icon(list, sura - 1));
		}
	}

	@Test
	public void cancellingTheProgressDialogDeletesThePartialFileAloneThoughTheListRedraws() throws IOException {
		List<Runnable> held = new ArrayList<>();
		for (Screen screen : SCREENS) {
			// Row 1 is served, and the last row already holds a finished file that the cancel must
			// not touch.
			serve(screen.remote(1), 4000);
			File finished = local(screen.local(screen.rows - 1));
			finished.getParentFile().mkdirs();
			Files.write(finished.toPath(), new byte[100]);
			ListView list = TestSupport.start(screen.type).getListView();
			// From here on, each AsyncTask's background work is held in the list instead of
			// running, so the dialog can be cancelled before the download work starts.
			ShadowPausedAsyncTask.overrideExecutor(held::add);

			tapMissing(list, 1, true);
			// The dialog is cancelled first, and the held work runs only afterwards, so the task
			// finishes after the cancel.
			ShadowDialog.getLatestDialog().cancel();
			TestSupport.idle();
			held.forEach(Runnable::run);
			// Cleared so that the next screen's loop does not run this screen's work again.
			held.clear();
			// The list draws its rows again before the task's result reaches the screen.
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			TestSupport.row(list, 0);
			TestSupport.idle();

			// Only the cancelled row's file is deleted and its row shows the download icon again,
			// while the last row's finished file remains.
			assertEquals("Download is cancelled", ShadowToast.getTextOfLatestToast());
			assertFalse(local(screen.local(1)).exists());
			assertTrue(finished.exists());
			assertEquals(R.drawable.icondownload, icon(list, 1));
		}
	}

	@Test
	public void aDownloadThatBreaksOffLeavesNoFileBehind() throws IOException {
		// Every request now gets a broken reply, so each screen must show the error toast and
		// leave no partial file for row 1.
		breakOffEveryDownload();
		for (Screen screen : SCREENS) {
			ListView list = TestSupport.start(screen.type).getListView();
			tapMissing(list, 1, true);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error connecting to "));
			assertFalse(local(screen.local(1)).exists());
			assertEquals(R.drawable.icondownload, icon(list, 1));
		}
	}

	@Test
	public void aSingleDownloadAfterADownloadOfAllThatFailedFetchesThatFileAlone() throws IOException {
		for (Screen screen : SCREENS) {
			// Rows 1 and 2 are served but row 0 is not, so the run over all missing files started
			// from row 0 ends in the error toast.
			serve(screen.remote(1), 100);
			serve(screen.remote(2), 100);
			ListView list = TestSupport.start(screen.type).getListView();
			tapMissing(list, 0, false);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error connecting to "));

			// Row 2 is served yet must stay absent, which shows that the single tap does not carry
			// over the earlier choice of all files.
			tapMissing(list, 1, true);
			assertTrue(local(screen.local(1)).exists());
			assertFalse(local(screen.local(2)).exists());
		}
	}

	@Test
	public void aDeviceWithoutAMobileRadioAndWithWifiOffToastsThatThereIsNoConnection() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no info for the mobile network, each screen must still report that no connection is
		// available rather than fail.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		for (Screen screen : SCREENS) {
			tapMissing(TestSupport.start(screen.type).getListView(), 0, true);
			assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aMissingFileOnTheServerEndsInTheErrorToast() {
		// Nothing is served, so row 1 (file 002) is not found, the error toast follows, and no
		// local file is left.
		ListView list = TestSupport.start(downloadqirath1.class).getListView();
		tapMissing(list, 1, true);
		assertEquals("Error connecting to quranaudio.example. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertFalse(local("AbdulBasetAbdulSamad[Mujawwad]/002.mp3").exists());
	}

	@Test
	public void unmountedStorageAndNoNetworkEndInTheirToasts() throws IOException {
		serve("www.downloads.example/raheekaudio/chapter-003.mp3", 100);
		downloadraheek screen = TestSupport.start(downloadraheek.class);
		// Storage is unmounted after the screen opens, so the check happens when the row is
		// tapped. Row 3 is chapter-003.mp3.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tapMissing(screen.getListView(), 3, true);
		assertEquals("External SD card not mounted", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi and mobile are both reported as disconnected, and the served file must still not be
		// written.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(network).setNetworkInfo(type,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		tapMissing(screen.getListView(), 3, true);
		assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
		assertFalse(local("raheek/chapter-003.mp3").exists());
	}

	@Test
	public void aLongPressDownloadsTheFileAgainInPlaceOfTheOldOne() throws IOException {
		byte[] bytes = serve("www.downloads.example/raheekaudio/chapter-012.mp3", 3000);
		local("raheek").mkdirs();
		// The old local copy has 5000 bytes and the served one 3000, so equal bytes afterwards
		// show the file was replaced rather than kept or appended to.
		Files.write(local("raheek/chapter-012.mp3").toPath(), new byte[5000]);
		ListView list = TestSupport.start(downloadraheek.class).getListView();

		// A long press on row 12 (chapter-012.mp3) opens the dialog that downloads an existing
		// file again.
		list.showContextMenuForChild(TestSupport.row(list, 12));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();

		assertArrayEquals(bytes, Files.readAllBytes(local("raheek/chapter-012.mp3").toPath()));
	}
}
