/*
 * Serves files from a folder over HTTP on the loopback address, one thread per connection,
 * answering one request per connection and then closing it.
 */
package audio;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the audio hosts that the download screens fetch from (www.audio-files.example,
 * www.audio-source.example, www.quranaudio.example, www.downloads.example), which can't be reached
 * here. It is a small HTTP/1.1 file server on 127.0.0.1: a GET for http://host/path, as a proxy
 * receives it, or for /path with a Host header, answers with the file root/host/path, its
 * Content-Length and its bytes, or with 404 when there is none. The request line is taken as sent,
 * so paths holding "[" and "]" are served. The JVM's http.proxyHost and http.proxyPort point the
 * app's URLs at it.
 *
 * Run on its own: java stubs/audio/AudioFileServer.java FOLDER PORT
 */
public class AudioFileServer implements Closeable {
	private final File root;
	private final ServerSocket server;

	public AudioFileServer(File root, int port) throws IOException {
		this.root = root;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					new Thread(() -> answer(client)).start();
				} catch (IOException e) {
					// the server was closed
				}
			}
		}, "audio-file-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void answer(Socket client) {
		try (Socket open = client) {
			serve(client);
		} catch (IOException e) {
			// the client went away
		}
	}

	private void serve(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
		String[] request = in.readLine().split(" ");
		String host = "", target = request[1];
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			if (header.toLowerCase().startsWith("host:")) host = header.substring(5).trim();
		}
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', 7);
			host = target.substring(7, slash);
			target = target.substring(slash);
		}
		File file = new File(root, host.replaceFirst(":\\d+$", "") + target);
		OutputStream out = client.getOutputStream();
		if (!file.isFile()) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		} else {
			byte[] body = Files.readAllBytes(file.toPath());
			// The HTTP method is never checked, and every file found is sent whole with the type
			// audio/mpeg, whatever it holds.
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
		}
		out.flush();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		new AudioFileServer(new File(args[0]), Integer.parseInt(args[1]));
		Thread.currentThread().join();
	}
}
