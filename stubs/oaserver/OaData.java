// Part of the OA web service stand-in (see OaServer): the server's data, kept in memory and seeded
// from oa-server.json, and one handler per message the app sends. Requests and replies are the
// app's own message classes, decrypted and encrypted with the app's own DesUtil.
package oaserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.aaafreeoa.entity.TemplateKeyValue;
import com.weldania.aaafreeoa.message.*;
import com.weldania.aaafreeoa.util.AACom;
import com.weldania.aaafreeoa.util.AADate;
import com.weldania.aaafreeoa.util.MD5Util;
import com.weldania.aaafreeoa.webservice.DesUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class OaData {

	/** One company: its users (each a 1002 record), contacts, work shifts, config values and form templates. */
	public static class Company {
		public String comName, comNum, contact, tel, qq, staffCount, groupId;
		public List<Message_1002> users = new ArrayList<>();
		public List<HxUserInfo> contacts = new ArrayList<>();
		public List<WorkTime> workTimes = new ArrayList<>();
		public List<Config_Info> configInfos = new ArrayList<>();
		public List<FormTemplate> templates = new ArrayList<>();
	}

	/** A form template as written in the data file; the app gets it as an AaaTemplate. */
	public static class FormTemplate {
		public Integer id;
		public String name, remark, tableName, type, state, addTime, usersWorkNum;
		public String allowQuery, allowUpdate, allowDelete, afterMinsNoupdate, afterMinsNodelete;
		public List<TemplateModel> fields = new ArrayList<>();
	}

	/** One stored form record. */
	public static class FormRecord {
		public String id, comNum, tableName, workNum, realName, addTime;
		public Map<String, TemplateKeyValue> values = new LinkedHashMap<>();
	}

	static class Seed {
		List<Company> companies = new ArrayList<>();
	}

	final Gson gson = new Gson();
	final File filesDir;
	final String filesUrl;
	final Random random = new Random();
	public final List<Company> companies;
	public final Map<String, List<Kqjl_info>> clockRecords = new LinkedHashMap<>(); // comNum/workNum → records
	public final Map<String, List<GpsData>> tracks = new LinkedHashMap<>(); // comNum/workNum → points
	public final List<FormRecord> formRecords = new ArrayList<>();
	int nextRecordId = 1;

	OaData(File dataFile, File filesDir, String filesUrl) throws IOException {
		this.filesDir = filesDir;
		this.filesUrl = filesUrl;
		try (Reader r = new FileReader(dataFile, StandardCharsets.UTF_8)) {
			companies = gson.fromJson(r, Seed.class).companies;
		}
	}

	/** The stored file with this name, or null. */
	File getFile(String name) {
		File f = new File(filesDir, name);
		return name.contains("/") || name.contains("\\") || !f.isFile() ? null : f;
	}

	/** Decrypts one request (DES hex of a MessageRequest), answers it, and returns the encrypted MessageResponse. */
	synchronized String answer(String hex) throws Exception {
		MessageResponse resp = new MessageResponse();
		resp.ServerTime = AADate.getTime();
		try {
			MessageRequest req = gson.fromJson(DesUtil.decrypt(hex), MessageRequest.class);
			resp.MsgID = req.MsgID;
			handle(req, resp);
		} catch (Exception e) {
			e.printStackTrace();
			resp.ErrMsg = "请求格式不正确";
		}
		return DesUtil.toHexByte(gson.toJson(resp));
	}

	void handle(MessageRequest req, MessageResponse resp) throws IOException {
		String id = req.MsgID == null ? "" : req.MsgID;
		if (id.equals("1005")) {
			register(gson.fromJson(req.MsgContent, Message_1005.class), resp);
		} else if (id.equals("1001")) {
			login(gson.fromJson(req.MsgContent, Message_1001.class), resp);
		} else {
			Company com = findCompany(req.comNum);
			Message_1002 user = com == null ? null : findUser(com, req.workNum);
			if (user == null) {
				resp.ErrMsg = id.equals("2001") ? "签到账号不存在" : "你的工号还没有录入,请联系管理员录入";
				return;
			}
			switch (id) {
			case "1007": changePassword(user, gson.fromJson(req.MsgContent, Message_1007.class), resp); break;
			case "2001": clock(com, user, gson.fromJson(req.MsgContent, Message_2001.class), resp); break;
			case "2003": clockRecords(com, user, gson.fromJson(req.MsgContent, Message_2003.class), resp); break;
			case "3001": sync(com, user, gson.fromJson(req.MsgContent, Message_3001.class), resp); break;
			case "3003": track(com, user, gson.fromJson(req.MsgContent, Message_3003.class), resp); break;
			case "4001": addRecord(com, user, gson.fromJson(req.MsgContent, Message_office_4001.class), resp); break;
			case "4003": queryRecords(com, user, gson.fromJson(req.MsgContent, Message_office_4003.class), resp); break;
			case "4005": updateRecord(com, user, gson.fromJson(req.MsgContent, Message_office_4005.class), resp); break;
			default: resp.ErrMsg = "不支持的消息：" + id;
			}
		}
	}

	// ---------------------------------------------------------------- 1 company, login, password

	/** 1005 → 1006: a new company with one admin user, shifts, config values and templates copied from the first company. */
	void register(Message_1005 msg, MessageResponse resp) {
		if (AACom.isEmpty(msg.comName)) {
			resp.ErrMsg = "请输入企业全称";
			return;
		}
		for (Company c : companies) {
			if (msg.comName.trim().equals(c.comName)) {
				resp.ErrMsg = "公司已绑定";
				return;
			}
		}
		Company model = companies.get(0);
		Company com = new Company();
		int num = 0;
		for (Company c : companies) {
			num = Math.max(num, Integer.parseInt(c.comNum));
		}
		com.comNum = String.valueOf(num + 1);
		com.comName = msg.comName.trim();
		com.contact = msg.contact;
		com.tel = msg.tel;
		com.qq = msg.qq;
		com.staffCount = msg.staffCount;
		com.groupId = "";
		com.workTimes = copyList(model.workTimes, WorkTime.class);
		for (WorkTime w : com.workTimes) {
			w.comNum = com.comNum;
		}
		com.configInfos = copyList(model.configInfos, Config_Info.class);
		com.templates = copyList(model.templates, FormTemplate.class);

		Message_1002 admin = new Message_1002();
		admin.realName = AACom.isEmpty(msg.contact) ? "管理员" : msg.contact;
		admin.hxid = nextHxid();
		admin.workNum = "001";
		admin.userNum = com.comNum + admin.workNum;
		admin.password = String.valueOf(100000 + random.nextInt(900000));
		admin.comNum = com.comNum;
		admin.workshift = com.workTimes.isEmpty() ? "" : String.valueOf(com.workTimes.get(0).id);
		admin.isAllowhide = "是";
		admin.isHide = "否";
		admin.isUseloc = "启用";
		com.users.add(admin);
		HxUserInfo contact = new HxUserInfo();
		contact.hxid = admin.hxid;
		contact.id = 1;
		contact.realName = admin.realName;
		contact.telephone = msg.tel;
		contact.roleName = "管理员";
		contact.departmentName = com.comName;
		com.contacts.add(contact);
		companies.add(com);

		Message_1006 reply = new Message_1006();
		reply.adminUserNum = admin.userNum;
		reply.adminPw = admin.password;
		reply.registerInfo = "注册成功！\n公司：" + com.comName + "\n公司代码：" + com.comNum
				+ "\n管理员账号：" + admin.userNum + "\n密码：" + admin.password;
		reply(resp, "1006", reply);
	}

	/** 1001 → 1002: the user's record. */
	void login(Message_1001 msg, MessageResponse resp) {
		if (AACom.isEmpty(msg.userNum) || AACom.isEmpty(msg.password)) {
			resp.ErrMsg = "亲,请输入您公司的手机号码和密码";
			return;
		}
		for (Company c : companies) {
			for (Message_1002 u : c.users) {
				if (msg.userNum.trim().equals(u.userNum)) {
					if (!msg.password.equals(u.password)) {
						resp.ErrMsg = "用户名或密码不正确";
					} else {
						reply(resp, "1002", u);
					}
					return;
				}
			}
		}
		resp.ErrMsg = "你的工号还没有录入,请联系管理员录入";
	}

	/** 1007: change the password; the reply has no content. */
	void changePassword(Message_1002 user, Message_1007 msg, MessageResponse resp) {
		if (msg.nowPw == null || !msg.nowPw.equals(user.password)) {
			resp.ErrMsg = "原密码输入不正确";
		} else if (msg.newPw == null || !msg.newPw.matches("[0-9A-Za-z]+")) {
			resp.ErrMsg = "密码必须由数字或字母组成";
		} else {
			user.password = msg.newPw;
			resp.MsgID = "1007";
			resp.MsgContent = "";
		}
	}

	// ---------------------------------------------------------------- 2 attendance

	/** 2001 → 2002: store a clock in/out with the server's time; photos become files. */
	void clock(Company com, Message_1002 user, Message_2001 msg, MessageResponse resp) throws IOException {
		if (AACom.isEmpty(msg.type)) {
			resp.ErrMsg = "签到类型不能为空";
			return;
		}
		Kqjl_info info = new Kqjl_info();
		info.checkTime = AADate.getTime();
		info.type = msg.type;
		info.coord = msg.coord;
		info.locName = msg.locName;
		info.remark = msg.remark;
		List<String> urls = new ArrayList<>();
		if (msg.photos != null) {
			for (String b64 : msg.photos) {
				urls.add(saveFile(b64, ".jpg"));
			}
		}
		info.photosPath = String.join(",", urls);
		clockRecords.computeIfAbsent(key(com, user), k -> new ArrayList<>()).add(info);
		Message_2002 reply = new Message_2002();
		reply.state = "0";
		reply(resp, "2002", reply);
	}

	/** 2003 → 2004: the user's clock records whose day lies between the two dates (both included). */
	void clockRecords(Company com, Message_1002 user, Message_2003 msg, MessageResponse resp) {
		Message_2004 reply = new Message_2004();
		for (Kqjl_info info : clockRecords.getOrDefault(key(com, user), new ArrayList<>())) {
			if (inRange(info.checkTime, msg.startDate, msg.endDate)) {
				reply.list.add(info);
			}
		}
		reply.rowCount = reply.list.size();
		reply.pageCount = 1;
		reply.currentPageNum = 1;
		reply(resp, "2004", reply);
	}

	// ---------------------------------------------------------------- 3 sync and track

	/** 3001 → 3002: every part with its md5; a part's content is sent only when the app's md5 differs. */
	void sync(Company com, Message_1002 user, Message_3001 msg, MessageResponse resp) {
		Message_3002 reply = new Message_3002();
		List<AaaTemplate> templates = new ArrayList<>();
		for (FormTemplate t : com.templates) {
			templates.add(toAaaTemplate(com, t));
		}
		MyCompanyInfo info = new MyCompanyInfo();
		info.comName = com.comName;
		info.comNum = com.comNum;
		info.groupId = com.groupId;
		info.contact = com.contact;
		info.phone = com.tel;

		reply.hxUserInfosMd5 = md5(com.contacts);
		if (!reply.hxUserInfosMd5.equals(msg.hxUserInfosMd5)) reply.hxUserInfos = com.contacts;
		reply.config_InfosMd5 = md5(com.configInfos);
		if (!reply.config_InfosMd5.equals(msg.config_InfosMd5)) reply.config_Infos = com.configInfos;
		reply.workTimeMd5 = md5(com.workTimes);
		if (!reply.workTimeMd5.equals(msg.workTimeMd5)) reply.workTimes = com.workTimes;
		reply.templateMd5 = md5(templates);
		if (!reply.templateMd5.equals(msg.templateMd5)) reply.templates = templates;
		reply.userInfoMd5 = md5(user);
		if (!reply.userInfoMd5.equals(msg.userInfoMd5)) reply.message_1002 = user;
		reply.myCompanyInfoMd5 = md5(info);
		if (!reply.myCompanyInfoMd5.equals(msg.myCompanyInfoMd5)) reply.myCompanyInfo = info;
		// No app update is offered: myAutoUpdate and its md5 stay empty.
		reply(resp, "3002", reply);
	}

	/** 3003 → 3004: store the uploaded track points. */
	void track(Company com, Message_1002 user, Message_3003 msg, MessageResponse resp) {
		List<GpsData> points = tracks.computeIfAbsent(key(com, user), k -> new ArrayList<>());
		if (msg.LocationList != null) {
			for (GpsData p : msg.LocationList) {
				p.workNum = user.workNum;
				points.add(p);
			}
		}
		Message_3004 reply = new Message_3004();
		reply.state = "0";
		reply(resp, "3004", reply);
	}

	// ---------------------------------------------------------------- 4 forms

	/** 4001 → 4002: a new record of a form table. */
	void addRecord(Company com, Message_1002 user, Message_office_4001 msg, MessageResponse resp) throws IOException {
		FormTemplate t = findTemplate(com, msg.tableName);
		if (t == null) {
			resp.ErrMsg = "添加表'" + msg.tableName + "'不存在";
			return;
		}
		FormRecord r = new FormRecord();
		r.id = String.valueOf(nextRecordId++);
		r.comNum = com.comNum;
		r.tableName = t.tableName;
		r.workNum = user.workNum;
		r.realName = user.realName;
		r.addTime = AADate.getTime();
		if (msg.listOffice_Items != null) {
			for (Office_Item item : msg.listOffice_Items) {
				String type = fieldType(t, item);
				r.values.put(item.columnName, kv(item.columnName, storeValue(type, item.columnValue, null), type));
			}
		}
		formRecords.add(r);
		Message_office_4002 reply = new Message_office_4002();
		reply.state = "0";
		reply(resp, "4002", reply);
	}

	/** 4003 → 4004: the records of a form table added between the two dates (both included). */
	void queryRecords(Company com, Message_1002 user, Message_office_4003 msg, MessageResponse resp) {
		FormTemplate t = findTemplate(com, msg.tableName);
		if (t == null) {
			resp.ErrMsg = "查询表'" + msg.tableName + "'不存在";
			return;
		}
		boolean all = "1".equals(t.allowQuery);
		List<Map<String, TemplateKeyValue>> result = new ArrayList<>();
		for (FormRecord r : formRecords) {
			if (r.comNum.equals(com.comNum) && r.tableName.equals(t.tableName)
					&& (all || r.workNum.equals(user.workNum)) && inRange(r.addTime, msg.startDate, msg.endDate)) {
				Map<String, TemplateKeyValue> row = new LinkedHashMap<>(r.values);
				row.put("id", kv("id", r.id, "id"));
				row.put("addtime", kv("addtime", r.addTime, "addtime"));
				row.put("realname", kv("realname", r.realName, "realname"));
				row.put("allowupdate", kv("allowupdate", canUpdate(t, r) ? "y" : "n", "allowupdate"));
				result.add(row);
			}
		}
		Message_office_4004 reply = new Message_office_4004();
		reply.result = gson.toJson(result);
		reply(resp, "4004", reply);
	}

	/** 4005 → 4006: update a record, when its template allows it. New photos are added to the stored ones. */
	void updateRecord(Company com, Message_1002 user, Message_office_4005 msg, MessageResponse resp) throws IOException {
		FormTemplate t = findTemplate(com, msg.tableName);
		FormRecord r = null;
		for (FormRecord x : formRecords) {
			if (t != null && x.comNum.equals(com.comNum) && x.tableName.equals(t.tableName) && x.id.equals(msg.updateId)) {
				r = x;
			}
		}
		if (r == null) {
			resp.ErrMsg = "记录不存在";
			return;
		}
		if (!canUpdate(t, r)) {
			resp.ErrMsg = "该记录不允许修改";
			return;
		}
		if (msg.listOffice_Items != null) {
			for (Office_Item item : msg.listOffice_Items) {
				String type = fieldType(t, item);
				TemplateKeyValue old = r.values.get(item.columnName);
				r.values.put(item.columnName, kv(item.columnName, storeValue(type, item.columnValue, old == null ? null : old.value), type));
			}
		}
		Message_office_4006 reply = new Message_office_4006();
		reply.state = "0";
		reply(resp, "4006", reply);
	}

	/** "y" when the template lets everyone update and the record is younger than afterMinsNoupdate minutes (if set). */
	boolean canUpdate(FormTemplate t, FormRecord r) {
		if (!"1".equals(t.allowUpdate)) {
			return false;
		}
		if (!AACom.isEmpty(t.afterMinsNoupdate) && Integer.parseInt(t.afterMinsNoupdate.trim()) > 0) {
			try {
				long age = System.currentTimeMillis() - AADate.getDateFromStr(r.addTime).getTime();
				return age < Integer.parseInt(t.afterMinsNoupdate.trim()) * 60000L;
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The stored form of a field's value. Photos (a JSON list of Base64 images, AA_Photo.getValue)
	 * become files, given back as comma-separated URLs, added after the old ones on update; a voice
	 * recording (Base64, AA_Record.getValue) becomes a file and its URL, and an empty one keeps the
	 * old recording. Other values are kept as sent.
	 */
	String storeValue(String type, String value, String old) throws IOException {
		if ("图片".equals(type)) {
			List<String> urls = new ArrayList<>();
			if (!AACom.isEmpty(old)) {
				urls.add(old);
			}
			List<String> parts;
			if (value != null && value.trim().startsWith("[")) {
				parts = gson.fromJson(value, new TypeToken<List<String>>() {}.getType());
			} else {
				parts = value == null ? new ArrayList<>() : List.of(value.split(","));
			}
			for (String p : parts) {
				if (!AACom.isEmpty(p)) {
					urls.add(p.startsWith("http") ? p : saveFile(p, ".jpg"));
				}
			}
			return String.join(",", urls);
		}
		if ("录音".equals(type)) {
			if (AACom.isEmpty(value)) {
				return old == null ? "" : old;
			}
			return value.startsWith("http") ? value : saveFile(value, ".mp3");
		}
		return value;
	}

	/** Saves Base64 content as a file under the server's folder and returns the URL it is served at. */
	String saveFile(String base64, String suffix) throws IOException {
		String name = UUID.randomUUID() + suffix;
		Files.write(new File(filesDir, name).toPath(), Base64.getMimeDecoder().decode(base64));
		return filesUrl + name;
	}

	/** The app's view of a template: templateGson is an AddTemplate whose arraytemplate holds each field's JSON. */
	AaaTemplate toAaaTemplate(Company com, FormTemplate t) {
		AddTemplate add = new AddTemplate();
		add.name = t.name;
		add.remark = t.remark;
		add.allowquery = t.allowQuery;
		add.allowupdate = t.allowUpdate;
		add.userids = t.usersWorkNum;
		add.arraytemplate = new String[t.fields.size()];
		for (int i = 0; i < t.fields.size(); i++) {
			add.arraytemplate[i] = gson.toJson(t.fields.get(i));
		}
		AaaTemplate a = new AaaTemplate();
		a.id = t.id;
		a.name = t.name;
		a.remark = t.remark;
		a.tableName = t.tableName;
		a.templateGson = gson.toJson(add);
		a.type = t.type;
		a.state = t.state;
		a.addTime = t.addTime;
		a.usersWorkNum = t.usersWorkNum;
		a.comNum = com.comNum;
		a.allowQuery = t.allowQuery;
		a.allowUpdate = t.allowUpdate;
		a.allowDelete = t.allowDelete;
		a.afterMinsNoupdate = t.afterMinsNoupdate;
		a.afterMinsNodelete = t.afterMinsNodelete;
		return a;
	}

	// ---------------------------------------------------------------- helpers

	/** A field's type from its template (the app sends drop-downs with an empty type), else the type sent. */
	static String fieldType(FormTemplate t, Office_Item item) {
		for (TemplateModel m : t.fields) {
			if (m.name.equals(item.columnName)) {
				return m.type;
			}
		}
		return item.dataType == null ? "" : item.dataType;
	}

	static TemplateKeyValue kv(String key, String value, String type) {
		TemplateKeyValue v = new TemplateKeyValue();
		v.key = key;
		v.value = value;
		v.type = type;
		return v;
	}

	Company findCompany(String comNum) {
		for (Company c : companies) {
			if (c.comNum.equals(comNum)) {
				return c;
			}
		}
		return null;
	}

	static Message_1002 findUser(Company com, String workNum) {
		for (Message_1002 u : com.users) {
			if (u.workNum.equals(workNum)) {
				return u;
			}
		}
		return null;
	}

	static FormTemplate findTemplate(Company com, String tableName) {
		for (FormTemplate t : com.templates) {
			if (t.tableName.equals(tableName)) {
				return t;
			}
		}
		return null;
	}

	int nextHxid() {
		int max = 0;
		for (Company c : companies) {
			for (Message_1002 u : c.users) {
				max = Math.max(max, u.hxid == null ? 0 : u.hxid);
			}
			for (HxUserInfo h : c.contacts) {
				max = Math.max(max, h.hxid == null ? 0 : h.hxid);
			}
		}
		return max + 1;
	}

	/** Whether a time's day lies between two dates, both included; dates compare as text (yyyy-MM-dd). */
	static boolean inRange(String time, String start, String end) {
		if (time == null) {
			return false;
		}
		boolean afterStart = AACom.isEmpty(start) || time.compareTo(start.trim()) >= 0;
		boolean beforeEnd = AACom.isEmpty(end) || time.substring(0, Math.min(time.length(), end.trim().length())).compareTo(end.trim()) <= 0;
		return afterStart && beforeEnd;
	}

	<T> List<T> copyList(List<T> list, Class<T> type) {
		List<T> copy = new ArrayList<>();
		for (T item : list) {
			copy.add(gson.fromJson(gson.toJson(item), type));
		}
		return copy;
	}

	String md5(Object part) {
		return MD5Util.getMD5String(gson.toJson(part));
	}

	void reply(MessageResponse resp, String msgId, Object content) {
		resp.MsgID = msgId;
		resp.MsgContent = gson.toJson(content);
	}

	static String key(Company com, Message_1002 user) {
		return com.comNum + "/" + user.workNum;
	}

}
