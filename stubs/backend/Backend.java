// Stands in for the app's backend server: an in-memory HTTP server under /webapp/api/ started from stubs/backend/data.json.
package backend;

import com.renrefen.core.ErrorCodes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Backend implements HttpHandler {

	private static final String PREFIX = "/webapp/api/";
	private static final long LONG_POLL_MILLIS = 5000;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private HttpServer mServer;
	private ExecutorService mExecutor;
	private Map<String, Object> mData;
	private List<Map<String, Object>> mUsers;
	private List<Map<String, Object>> mJobs;
	private Map<String, Map<String, Object>> mTokens = new HashMap<String, Map<String, Object>>();
	private List<Map<String, Object>> mProposals = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mMessages = new ArrayList<Map<String, Object>>();
	private Set<String> mClientIds = new HashSet<String>();
	private Map<String, Object> mDevices = new HashMap<String, Object>();
	private long mLastTimestamp;
	private boolean mStopped;

	private static class Fail extends RuntimeException {
		final int status;
		final int code;

		Fail(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	public static Backend start(int port) {
		try {
			Backend backend = new Backend();
			backend.mData = MAPPER.readValue(new File("stubs/backend/data.json"), Map.class);
			backend.mUsers = (List) backend.mData.get("users");
			backend.mJobs = (List) backend.mData.get("jobs");
			backend.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			backend.mServer.createContext(PREFIX, backend);
			backend.mExecutor = Executors.newFixedThreadPool(8);
			backend.mServer.setExecutor(backend.mExecutor);
			backend.mServer.start();
			return backend;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + PREFIX;
	}

	public void stop() {
		synchronized (this) {
			mStopped = true;
			notifyAll();
		}
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Object out;
		try {
			String method = exchange.getRequestMethod();
			Object in = method.equals("POST") || method.equals("PUT") ? MAPPER.readValue(exchange.getRequestBody(), Object.class) : null;
			String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length()).replaceAll("/+", "/").replaceAll("^/|/$", "");
			String[] p = path.split("/");
			for (int i = 0; i < p.length; i++) {
				p[i] = URLDecoder.decode(p[i], "UTF-8");
			}
			out = answer(method + " " + path, p, exchange.getRequestHeaders().getFirst("ApiToken"), in);
		} catch (Fail f) {
			status = f.status;
			out = error(f.code, f.getMessage());
		} catch (Exception e) {
			status = 500;
			out = error(ErrorCodes.GENERIC, String.valueOf(e));
		}
		byte[] bytes = MAPPER.writeValueAsBytes(out);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private synchronized Object answer(String route, String[] p, String token, Object in) throws InterruptedException {
		if (route.equals("POST app/authenticate")) {
			return authenticate((Map) in);
		}
		Map<String, Object> user = token == null ? null : mTokens.get(token);
		if (user == null) {
			throw new Fail(401, ErrorCodes.GENERIC, "Sesión no válida");
		}
		if (route.equals("GET app/data")) {
			return appData(user);
		}
		if (route.equals("PUT profiles")) {
			Map<String, Object> profile = (Map) in;
			profile.put("id", ((Map) user.get("profile")).get("id"));
			user.put("profile", profile);
			return new HashMap();
		}
		if (route.matches("GET proposals/-?\\d+/[^/]+")) {
			return proposals(user, Long.parseLong(p[1]));
		}
		if (route.equals("POST sync/proposals")) {
			for (Map<String, Object> state : (List<Map<String, Object>>) in) {
				Map<String, Object> proposal = find(mProposals, "id", state.get("id"));
				if (proposal != null && proposal.get("user").equals(user.get("username"))) {
					proposal.put("state", state.get("state"));
					find(mJobs, "id", proposal.get("jobId")).put("timestamp", next());
				}
			}
			return new HashMap();
		}
		if (route.equals("POST chat/msg")) {
			return chat(user, (Map) in);
		}
		if (route.matches("GET jobs/-?\\d+")) {
			return jobs(user, Long.parseLong(p[1]));
		}
		if (route.matches("GET device/register/[^/]+/[^/]+/[^/]+")) {
			Map<String, Object> device = new HashMap<String, Object>();
			device.put("pushId", p[3]);
			device.put("appVersion", p[4]);
			device.put("user", user.get("username"));
			mDevices.put(p[2], device);
			return new HashMap();
		}
		throw new Fail(404, ErrorCodes.GENERIC, "No encontrado");
	}

	private Object authenticate(Map<String, Object> in) {
		Map<String, Object> user = find(mUsers, "username", in.get("username"));
		if (user == null) {
			throw new Fail(400, ErrorCodes.INVALID_USERNAME, "Usuario desconocido");
		}
		if (!user.get("password").equals(in.get("password"))) {
			throw new Fail(400, ErrorCodes.INVALID_PASSWORD, "Contraseña incorrecta");
		}
		String token = UUID.randomUUID().toString();
		mTokens.put(token, user);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("apiToken", token);
		out.put("profile", user.get("profile"));
		out.put("company", user.get("company"));
		out.put("appData", appData(user));
		out.put("changeCredentialsRequired", false);
		return out;
	}

	private Object appData(Map<String, Object> user) {
		Map<String, Object> appData = new LinkedHashMap<String, Object>((Map) mData.get("appData"));
		appData.put("credits", user.containsKey("credits") ? user.get("credits") : 0);
		return appData;
	}

	private Object proposals(Map<String, Object> user, long since) {
		List<Map<String, Object>> positions = (List) ((Map) user.get("profile")).get("positions");
		for (Map<String, Object> job : mJobs) {
			Map<String, Object> position = (Map) job.get("position");
			if (Boolean.TRUE.equals(job.get("active")) && position != null && find(positions, "id", position.get("id")) != null
					&& !proposed(user, job)) {
				Map<String, Object> proposal = new HashMap<String, Object>();
				proposal.put("id", mProposals.size() + 1);
				proposal.put("state", 0);
				proposal.put("timestamp", next());
				proposal.put("jobId", job.get("id"));
				proposal.put("user", user.get("username"));
				mProposals.add(proposal);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> proposal : mProposals) {
			if (proposal.get("user").equals(user.get("username")) && ((Number) proposal.get("timestamp")).longValue() > since) {
				Map<String, Object> job = find(mJobs, "id", proposal.get("jobId"));
				Map<String, Object> dto = new LinkedHashMap<String, Object>();
				dto.put("id", proposal.get("id"));
				dto.put("state", proposal.get("state"));
				dto.put("timestamp", proposal.get("timestamp"));
				dto.put("job", job);
				for (Map<String, Object> u : mUsers) {
					if (u.get("company") != null && same(((Map) u.get("company")).get("id"), job.get("companyId"))) {
						dto.put("company", u.get("company"));
					}
				}
				out.add(dto);
			}
		}
		return out;
	}

	private boolean proposed(Map<String, Object> user, Map<String, Object> job) {
		for (Map<String, Object> proposal : mProposals) {
			if (proposal.get("user").equals(user.get("username")) && same(proposal.get("jobId"), job.get("id"))) {
				return true;
			}
		}
		return false;
	}

	private Object chat(Map<String, Object> user, Map<String, Object> in) throws InterruptedException {
		boolean company = user.get("company") != null;
		String me = company ? "company:" + ((Map) user.get("company")).get("id") : "profile:" + ((Map) user.get("profile")).get("id");
		List<Map<String, Object>> sent = (List) in.get("newMessagesFromMe");
		if (sent != null && !sent.isEmpty()) {
			for (Map<String, Object> msg : sent) {
				// a message repeated by its sender under the same client id is stored once
				if (msg.get("clientId") != null && !mClientIds.add(me + "/" + msg.get("clientId"))) {
					continue;
				}
				Map<String, Object> proposal = find(mProposals, "id", msg.get("conversationId"));
				msg.put("serverTimestamp", next());
				msg.put("jobId", proposal != null ? proposal.get("jobId") : null);
				msg.put("to", (company ? "profile:" : "company:") + msg.get("toId"));
				mMessages.add(msg);
			}
			notifyAll();
		}
		long since = in.get("lastReceivedTimestamp") != null ? ((Number) in.get("lastReceivedTimestamp")).longValue() : 0;
		long end = System.currentTimeMillis() + LONG_POLL_MILLIS;
		List<Object> received = received(me, since);
		while (received.isEmpty() && "longpolling".equals(in.get("trigger")) && !mStopped && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
			received = received(me, since);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("newMessagesToMe", received);
		return out;
	}

	private List<Object> received(String me, long since) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> msg : mMessages) {
			if (me.equals(msg.get("to")) && ((Number) msg.get("serverTimestamp")).longValue() > since) {
				Map<String, Object> dto = new LinkedHashMap<String, Object>(msg);
				dto.remove("to");
				out.add(dto);
			}
		}
		return out;
	}

	private Object jobs(Map<String, Object> user, long since) {
		Object companyId = ((Map) user.get("company")).get("id");
		List<Object> jobs = new ArrayList<Object>();
		List<Object> profiles = new ArrayList<Object>();
		Map<String, Integer> rejections = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> job : mJobs) {
			if (!same(job.get("companyId"), companyId)) {
				continue;
			}
			boolean changed = ((Number) job.get("timestamp")).longValue() > since;
			if (changed) {
				jobs.add(job);
			}
			for (Map<String, Object> proposal : mProposals) {
				if (same(proposal.get("jobId"), job.get("id"))) {
					int state = ((Number) proposal.get("state")).intValue();
					if (state == 2) {
						add(rejections, String.valueOf(job.get("id")), 1);
					} else if (state == 1 && changed) {
						Map<String, Object> jobProfile = new LinkedHashMap<String, Object>();
						jobProfile.put("id", proposal.get("id"));
						jobProfile.put("jobId", job.get("id"));
						jobProfile.put("profile", find(mUsers, "username", proposal.get("user")).get("profile"));
						profiles.add(jobProfile);
					}
				}
			}
		}
		Map<String, Integer> sums = new HashMap<String, Integer>();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (Map<String, Object> u : mUsers) {
			Map<String, Object> profile = (Map) u.get("profile");
			if (profile != null && profile.get("salary") != null && profile.get("positions") != null) {
				for (Map<String, Object> position : (List<Map<String, Object>>) profile.get("positions")) {
					add(sums, String.valueOf(position.get("id")), ((Number) profile.get("salary")).intValue());
					add(counts, String.valueOf(position.get("id")), 1);
				}
			}
		}
		Map<String, Integer> salaries = new LinkedHashMap<String, Integer>();
		for (String positionId : sums.keySet()) {
			salaries.put(positionId, sums.get(positionId) / counts.get(positionId));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("jobs", jobs);
		out.put("profiles", profiles);
		out.put("posSalaries", salaries);
		out.put("jobRejections", rejections);
		out.put("credits", user.get("credits"));
		return out;
	}

	private long next() {
		mLastTimestamp = Math.max(mLastTimestamp + 1, System.currentTimeMillis());
		return mLastTimestamp;
	}

	private static Map<String, Object> error(int code, String message) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("code", code);
		error.put("message", message);
		return error;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		if (list != null) {
			for (Map<String, Object> item : list) {
				if (same(item.get(key), value)) {
					return item;
				}
			}
		}
		return null;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).longValue() == ((Number) b).longValue();
		}
		return a != null && a.equals(b);
	}

	private static void add(Map<String, Integer> map, String key, int value) {
		map.put(key, (map.containsKey(key) ? map.get(key) : 0) + value);
	}

}
