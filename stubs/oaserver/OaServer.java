// Stand-in for the OA web service the app talks to (the real one can't be had here): a small HTTP
// server on 127.0.0.1 that answers the app's SOAP call "freeoa" and serves the stored photo and
// voice files. The messages themselves are answered by OaData, from the data in oa-server.json.
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class OaServer {
	/** Where the data file is read from: this system property, else the path below (against the working dir). */
	public static final String DATA_PROPERTY = "oaserver.data";
	public static final String DEFAULT_DATA = "stubs/oaserver/oa-server.json";

	private final HttpServer server;
	private final ExecutorService executor;
	private final OaData data;

	private OaServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		File files = Files.createTempDirectory("oaserver-files").toFile();
		data = new OaData(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)), files,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/files/");
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port. */
	public static OaServer start(int port) throws IOException {
		return new OaServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address the app must use (MessageHelper.useServiceURL). */
	public String getServiceUrl() {
		return "http://127.0.0.1:" + getPort() + "/webservice/main";
	}

	/** The server's data, for tests that look at what the app stored. */
	public OaData getData() {
		return data;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File f = data.getFile(path.substring("/files/".length()));
				if (f == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, f.getName().endsWith(".jpg") ? "image/jpeg" : "audio/mpeg", Files.readAllBytes(f.toPath()));
				}
			} else if ("POST".equals(ex.getRequestMethod())) {
				String hex = readMsgRequest(ex.getRequestBody().readAllBytes());
				String reply = data.answer(hex);
				send(ex, 200, "text/xml; charset=utf-8", envelope(reply).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/plain", ("OA server stand-in: POST SOAP to " + getServiceUrl()).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/xml; charset=utf-8", fault(String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The text of the first element named msgRequest, whatever its namespace. */
	static String readMsgRequest(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		NodeList nodes = doc.getElementsByTagNameNS("*", "msgRequest");
		if (nodes.getLength() == 0) {
			throw new IllegalArgumentException("no msgRequest in the request");
		}
		return nodes.item(0).getTextContent().trim();
	}

	static String envelope(String hex) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns2:freeoaResponse xmlns:ns2=\"http://webservice.oa.example/\"><return>" + hex
				+ "</return></ns2:freeoaResponse></soap:Body></soap:Envelope>";
	}

	static String fault(String text) {
		text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + text
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Argument: the port (default 18089; 0 = any free port). */
	public static void main(String[] args) throws IOException {
		OaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
		System.out.println("OA server stand-in: " + s.getServiceUrl());
	}
}
