// Stand-in for the app's API backend (the .../patient-api/ and .../api/ hosts that the app names),
// which can't be had: a small HTTP server (the JDK's com.sun.net.httpserver and Gson) that routes
// every call the app makes by path and answers in the HttpResult envelope (code 0 on success, msg).
// Patients, SMS codes, tokens, doctor bindings, orders, system messages and uploaded files are kept
// in memory while it runs; the fixed content (home, me, articles, hospitals, doctors, goods, latest
// version, a known patient) comes from seed.json beside this file. The seed's pictures are plain
// solid-colour PNGs that it makes itself (/pictures/RRGGBB.png); in its answers their links name the
// address the caller reached it by.
// Not rebuilt, plain stand-ins instead: the SMS gateway (codes are printed on the console), face
// verification (login/faceLogin only checks that a photo came with a well-formed ID number and a
// name that matches an existing patient), ID-card OCR (no OCR engine here: login/getOcrUserInfo
// reads, with zxing core, a QR code in the photo holding {"name":"...","idNum":"..."}, and a photo
// with nothing readable gets the error that asks the user to type them) and payment (orders stay
// unpaid; the checkout page only shows the order).
// A call that needs a login and has no valid token gets HTTP 401 with code 4119402 (kicked off).
// Start: java -cp <classes>:<gson jar>:<zxing core jar> com.example.server.ApiServer [port]
package com.example.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

  /** The body code that HttpResultSubscriber handles as "kicked off" (back to the login screen). */
  static final int KICK_OFF = 4119402;
  private static final String[] STATUS = {"待支付", "待接诊", "问诊中", "已完成", "已取消"};
  /** Where seed.json puts its pictures: the API host, that is this server. */
  private static final String PICTURES = "https://mp.health.example/pictures/";

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final JsonObject seed;
  private final HttpServer http;
  private final Random random = new Random();
  private final Map<String, String> codes = new ConcurrentHashMap<>(); // mobile -> unused SMS code
  private final Map<String, Patient> tokens = new HashMap<>();
  private final List<Patient> patients = new ArrayList<>();
  private final Map<Integer, Patient> faces = new HashMap<>(); // faceId -> verified, no mobile yet
  private final Map<Integer, Set<String>> bindings = new HashMap<>(); // family user -> doctor ids
  private final List<Order> orders = new ArrayList<>();
  private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
  private final List<Part> files = new ArrayList<>();
  private int faceIds;

  static class Patient {
    int id;
    String name = "", cardNo = "", mobile = "", stature = "", weight = "", blood = "", avatar = "";
    String accountNo, accountPassword; // the IM account
  }

  /** The fields of the app's OrderIdInfoItem2; userId is the account that placed it. */
  static class Order {
    Integer id, hospitalId, doctorId, userId, patientId, familyUserId, businessTypeId, status, inquirystatus;
    String orderNo, hospitalName, deptName, doctorName, doctorPhoto, doctorAccId, patientName, phone,
        patientAccId, businessTypeName, statusName, orderTime, checkoutUrl;
    Double payPrice;
  }

  static class Part {
    String fileName, type;
    byte[] data;
  }

  /** An answer that is not JSON (a file, a page). */
  static class Raw {
    final String type;
    final byte[] data;
    Raw(String type, byte[] data) { this.type = type; this.data = data; }
  }

  /** A failed call: HTTP status, the body's code and its text. */
  static class Failure extends RuntimeException {
    final int status, code;
    Failure(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
  }

  public ApiServer(int port) throws IOException {
    try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
      seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
    }
    for (JsonElement e : seed.getAsJsonArray("patients")) {
      newPatient(str(e, "name"), str(e, "cardNo")).mobile = str(e, "mobile");
    }
    http = HttpServer.create(new InetSocketAddress(port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public int port() { return http.getAddress().getPort(); }

  public void stop() { http.stop(0); }

  /** The code last sent to this number and not used yet, as printed on the console. */
  public String smsCode(String mobile) { return codes.get(mobile); }

  public static void main(String[] args) throws IOException {
    ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("API server stand-in on http://localhost:" + server.port()
        + "/ (point the app at it with -Dapi.server=http://localhost:" + server.port() + ")");
  }

  private void handle(HttpExchange ex) throws IOException {
    int status = 200;
    String type = "application/json; charset=utf-8";
    JsonObject result = new JsonObject();
    byte[] out;
    try {
      Object data = route(ex.getRequestURI().getPath(), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
      if (data instanceof Raw) {
        type = ((Raw) data).type;
        out = ((Raw) data).data;
      } else {
        result.addProperty("code", 0);
        result.addProperty("msg", "success");
        result.add("data", gson.toJsonTree(data));
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        out = gson.toJson(result).replace(PICTURES, host + "/pictures/").getBytes(UTF_8);
      }
    } catch (Failure f) {
      status = f.status;
      result.addProperty("code", f.code);
      result.addProperty(status == 200 ? "msg" : "message", f.getMessage());
      out = gson.toJson(result).getBytes(UTF_8);
    } catch (RuntimeException e) {
      e.printStackTrace();
      status = 500;
      result.addProperty("code", 500);
      result.addProperty("message", String.valueOf(e));
      out = gson.toJson(result).getBytes(UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, out.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(out);
    }
  }

  private Object route(String path, Headers h, byte[] body) {
    String host = "http://" + h.getFirst("Host");
    if (path.startsWith("/patient-api/login/sms/otp/register/")) {
      return sendCode(path.substring(path.lastIndexOf('/') + 1));
    } else if (path.startsWith("/api/order/cancelOrder/")) {
      return cancel(login(h), path.substring(path.lastIndexOf('/') + 1));
    } else if (path.startsWith("/checkout/")) {
      return checkout(path.substring(path.lastIndexOf('/') + 1));
    } else if (path.startsWith("/patient-api/app/download/")) {
      return new Raw("application/vnd.android.package-archive", ("placeholder package " + path).getBytes(UTF_8));
    } else if (path.matches("/files/\\d+")) {
      int n = Integer.parseInt(path.substring(7));
      if (n >= files.size()) throw new Failure(404, 404, "no such file");
      return new Raw(files.get(n).type, files.get(n).data);
    } else if (path.matches("/pictures/\\p{XDigit}{6}\\.png")) {
      return new Raw("image/png", picture(Integer.parseInt(path.substring(10, 16), 16)));
    }
    switch (path) {
      case "/patient-api/login/otpLogin": return otpLogin(json(body));
      case "/patient-api/login/faceLogin": return faceLogin(multipart(h, body));
      case "/patient-api/login/getPatientMobile": return patientMobile(json(body));
      case "/patient-api/login/getOcrUserInfo": return readIdCard(multipart(h, body).get("file"));
      case "/patient-api/login/logout": login(h); tokens.remove(token(h)); return null;
      case "/patient-api/login/isLogin": login(h); return null;
      case "/patient-api/app/homePage": {
        JsonObject banners = seed.getAsJsonObject("home").deepCopy();
        banners.add("article", seed.get("articles"));
        return obj("banners", banners);
      }
      case "/patient-api/article": return seed.get("articles");
      case "/patient-api/hospital/listConfig": return hospitals(json(body));
      case "/patient-api/mini/linkUrl": {
        JsonObject hospital = first(seed.getAsJsonArray("hospitals"), "id", str(json(body), "id"));
        if (hospital == null) throw error("未找到该小程序");
        if (num(hospital, "forwardType", 0) != 0) return str(hospital, "linkUrl");
        String[] page = str(hospital, "linkUrl").split("\\?", 2); // a mini program's page: WeChat opens it
        return "weixin://dl/business/?appid=" + str(hospital, "appId") + "&path=" + page[0]
            + (page.length > 1 ? "&query=" + URLEncoder.encode(page[1], UTF_8) : "");
      }
      case "/patient-api/app/latestVersion": return latestVersion(h.getFirst("version"), host);
      case "/patient-api/app/minePage": return mine(login(h));
      case "/patient-api/family": return obj("user", member(login(h)), "linkUrl", str(seed, "familyLinkUrl"));
      case "/patient-api/user/updateBaseInfo": return updateBaseInfo(login(h), json(body));
      case "/patient-api/upload": login(h); return store(host, multipart(h, body));
      case "/patient-api/user/avatar": return login(h).avatar = store(host, multipart(h, body));
      case "/patient-api/consult/sysMsgThirdList": return systemMessages(login(h), json(body));
      case "/patient-api/order/create": return goodsOrder(login(h), json(body), host);
      case "/api/order/create": return doctorOrder(login(h), json(body), host);
      case "/api/order/patientOrderList": return orderList(login(h), json(body));
      case "/api/takeWith/getMyDoctorList": return myDoctors(login(h), json(body));
      case "/api/takeWith/bindingDoctor": return bindDoctor(login(h), json(body));
      case "/api/takeWith/orderStatus": return orderStatus(login(h), json(body));
      case "/api/takeWith/updatePatientInfo": return member(login(h));
      case "/api/takeWith/updatePatientIcon": {
        Patient me = login(h);
        JsonObject in = json(body);
        if (num(in, "userId", -1) != me.id) throw error("就诊人不存在");
        me.avatar = str(in, "icon");
        return null;
      }
      default: throw new Failure(404, 404, "no such call: " + path);
    }
  }

  // ---- login ----

  private Object sendCode(String mobile) {
    if (!mobile.matches("1\\d{10}")) throw error("请输入正确的手机号码");
    String code = String.format("%06d", random.nextInt(1_000_000));
    codes.put(mobile, code);
    System.out.println("[SMS] " + mobile + " 验证码: " + code);
    return null;
  }

  private Object otpLogin(JsonObject in) {
    String mobile = str(in, "mobile");
    if (mobile.isEmpty() || !str(in, "otp").equals(codes.get(mobile))) throw error("验证码错误");
    codes.remove(mobile);
    int faceId = num(in, "faceId", 0);
    Patient p;
    if (faceId != 0) {
      p = faces.get(faceId);
      if (p == null) throw error("人脸核验已失效，请重新核验");
    } else {
      String cardNo = str(in, "cardNo");
      p = find(x -> x.mobile.equals(mobile));
      if (p == null && !cardNo.isEmpty()) p = find(x -> x.cardNo.equalsIgnoreCase(cardNo));
      if (p == null) p = newPatient(str(in, "name"), cardNo);
    }
    Patient owner = find(x -> x.mobile.equals(mobile));
    if (owner != null && owner != p) throw error("该手机号已绑定其他用户");
    faces.remove(faceId);
    p.mobile = mobile;
    return signIn(p);
  }

  private Object faceLogin(Map<String, Part> parts) {
    String cardNo = text(parts, "cardNo"), name = text(parts, "name");
    if (parts.get("file") == null || parts.get("file").data.length == 0) throw error("未收到人脸照片");
    if (!cardNo.matches("\\d{17}[\\dXx]") || name.isEmpty()) throw error("请输入正确的姓名和身份证号");
    Patient p = find(x -> x.cardNo.equalsIgnoreCase(cardNo));
    if (p == null) {
      p = newPatient(name, cardNo);
    } else if (!p.name.equals(name)) {
      throw error("姓名与身份证号不一致");
    }
    if (!p.mobile.isEmpty()) return signIn(p);
    faces.put(++faceIds, p); // no mobile yet: the app asks for one and logs in with this faceId
    return user(p, "", faceIds);
  }

  /**
   * The app's IDCardData (name and idNum), read from a QR code in the card photo that holds them as
   * {"name":"...","idNum":"..."}; a photo with nothing readable gets the error the app shows.
   */
  private Object readIdCard(Part photo) {
    if (photo == null) throw error("未收到身份证照片");
    try {
      BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo.data));
      int w = image.getWidth(), h = image.getHeight();
      LuminanceSource pixels = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
      String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels)),
          Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
      JsonObject card = JsonParser.parseString(text).getAsJsonObject();
      if (!str(card, "name").isEmpty() && !str(card, "idNum").isEmpty()) {
        return obj("name", str(card, "name"), "idNum", str(card, "idNum"));
      }
    } catch (IOException | ReaderException | RuntimeException e) {
      // not an image, no code in it, or not the card's fields
    }
    throw error("暂不支持身份证识别，请手动输入姓名和身份证号");
  }

  private Object patientMobile(JsonObject in) {
    Patient p = find(x -> x.cardNo.equalsIgnoreCase(str(in, "cardNo")) && x.name.equals(str(in, "name")));
    return p == null ? "" : p.mobile;
  }

  private Patient newPatient(String name, String cardNo) {
    Patient p = new Patient();
    p.id = 1001 + patients.size();
    p.name = name;
    p.cardNo = cardNo;
    p.accountNo = "p" + p.id;
    p.accountPassword = UUID.randomUUID().toString().replace("-", "");
    patients.add(p);
    return p;
  }

  private Object signIn(Patient p) {
    String token = UUID.randomUUID().toString();
    tokens.put(token, p);
    return user(p, token, 0);
  }

  /** The app's FaceIdResp. */
  private JsonObject user(Patient p, String token, int faceId) {
    return obj("id", p.id, "mobile", p.mobile, "patientId", String.valueOf(p.id), "token", token,
        "name", p.name, "accountNo", p.accountNo, "cardNo", p.cardNo, "avatar", p.avatar,
        "faceId", faceId, "accountPassword", p.accountPassword);
  }

  private static String token(Headers h) {
    String token = h.getFirst("token");
    return token == null || token.trim().isEmpty() ? h.getFirst("Authorization") : token;
  }

  private Patient login(Headers h) {
    Patient me = tokens.get(String.valueOf(token(h)));
    if (me == null) throw new Failure(401, KICK_OFF, "登录已失效，请重新登录");
    return me;
  }

  // ---- content ----

  private Object hospitals(JsonObject in) {
    String key = str(in, "keyWord");
    JsonArray list = new JsonArray();
    for (JsonElement e : seed.getAsJsonArray("hospitals")) {
      if (str(e, "hospitalName").contains(key) && list.size() < num(in, "size", 200)) list.add(e);
    }
    return obj("current", 1, "list", list);
  }

  private Object latestVersion(String version, String host) {
    JsonObject v = seed.getAsJsonObject("version");
    String latest = str(v, "versionName");
    int isUpdate = compare(version, latest) >= 0 ? 0 : compare(version, str(v, "minVersion")) < 0 ? 2 : 1;
    return obj("versionCode", str(v, "versionCode"), "versionName", latest, "changeLogs", v.get("changeLogs"),
        "isForced", isUpdate == 2 ? "1" : "0", "downLink", host + "/patient-api/app/download/app-" + latest + ".apk",
        "appSize", str(v, "appSize"), "isUpdate", isUpdate);
  }

  private static int compare(String a, String b) {
    String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
      if (d != 0) return d;
    }
    return 0;
  }

  private Object mine(Patient me) {
    JsonObject mine = seed.getAsJsonObject("mine");
    return obj("banners", obj("HEADER", mine.get("HEADER")), "userBaseInfoResponse", obj(
        "cardNo", me.cardNo, "name", me.name, "mobile", me.mobile, "stature", me.stature, "weight", me.weight,
        "blood", me.blood, "mineBgImgUrl", str(mine, "mineBgImgUrl"), "avatar", me.avatar));
  }

  /** The app's FamilyBeanItem: the account holder is the main family member. */
  private JsonObject member(Patient me) {
    return obj("userId", me.id, "name", me.name, "mobile", me.mobile, "isMain", true, "relationName", "本人");
  }

  private Object updateBaseInfo(Patient me, JsonObject in) {
    if (!str(in, "blood").isEmpty()) me.blood = str(in, "blood");
    if (!str(in, "stature").isEmpty()) me.stature = str(in, "stature");
    if (!str(in, "weight").isEmpty()) me.weight = str(in, "weight");
    return obj("blood", me.blood, "stature", me.stature, "weight", me.weight);
  }

  private String store(String host, Map<String, Part> parts) {
    Part file = parts.get("file");
    if (file == null || file.data.length == 0) throw error("未收到文件");
    files.add(file);
    return host + "/files/" + (files.size() - 1);
  }

  private Object systemMessages(Patient me, JsonObject in) {
    List<JsonObject> all = messages.getOrDefault(me.id, new ArrayList<>());
    int size = num(in, "size", 0) > 0 ? num(in, "size", 0) : 20, from = (Math.max(num(in, "page", 1), 1) - 1) * size;
    return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
  }

  private void message(Order o, String title, String content) {
    List<JsonObject> list = messages.computeIfAbsent(o.userId, k -> new ArrayList<>());
    list.add(0, obj("id", list.size() + 1, "orderNo", o.orderNo, "title", title, "content", content, "type", "ORDER",
        "pushDatetime", now(), "checkUrl", o.checkoutUrl, "targetPageCode", "MY_ORDER", "overView", 0));
  }

  // ---- doctors and orders ----

  private Object myDoctors(Patient me, JsonObject in) {
    int userId = num(in, "userId", me.id);
    JsonArray list = new JsonArray();
    for (String id : bindings.getOrDefault(userId, new LinkedHashSet<>())) {
      JsonObject d = doctor(id).deepCopy();
      Order last = last(o -> o.userId == me.id && o.familyUserId == userId && id.equals(String.valueOf(o.doctorId)));
      int state = last == null ? 3 : last.status; // 0 unpaid (checkout), 1-2 in consultation, 3-4 may order
      d.addProperty("inquiry", state);
      d.addProperty("inquiryStatus", state);
      d.addProperty("patientAccId", me.accountNo);
      if (state == 0) {
        d.addProperty("orderNo", last.orderNo);
        d.addProperty("checkoutUrl", last.checkoutUrl);
      }
      list.add(d);
    }
    return list;
  }

  private Object bindDoctor(Patient me, JsonObject in) {
    String id = str(in, "doctorId");
    if (doctor(id) == null) throw error("医生不存在");
    bindings.computeIfAbsent(num(in, "userId", me.id), k -> new LinkedHashSet<>()).add(id);
    return null;
  }

  private JsonObject doctor(String id) {
    return first(seed.getAsJsonArray("doctors"), "doctorId", id);
  }

  private Object doctorOrder(Patient me, JsonObject in, String host) {
    JsonObject d = doctor(str(in, "doctorId"));
    if (d == null) throw error("医生不存在");
    Order o = newOrder(me, num(in, "familyUserId", me.id), host);
    o.businessTypeId = num(in, "businessType", 1);
    o.businessTypeName = "图文问诊";
    o.doctorId = d.get("doctorId").getAsInt();
    o.doctorName = str(d, "name");
    o.doctorPhoto = str(d, "iconUrl");
    o.doctorAccId = str(d, "doctorAccId");
    o.hospitalId = d.get("hospitalId").getAsInt();
    o.hospitalName = str(d, "hospitalName");
    o.deptName = str(d, "secondaryDeptName");
    o.payPrice = d.get("inquiryPrice").getAsDouble();
    return place(o);
  }

  private Object goodsOrder(Patient me, JsonObject in, String host) {
    JsonObject goods = first(seed.getAsJsonArray("goods"), "goodsCode", str(in, "goodsCode"));
    if (goods == null) throw error("商品不存在");
    Order o = newOrder(me, me.id, host);
    o.businessTypeId = 2;
    o.businessTypeName = str(goods, "goodsName");
    o.doctorName = str(in, "doctorName");
    o.deptName = str(in, "deptName");
    o.hospitalName = str(in, "hospitalName");
    o.payPrice = goods.get("goodsPrice").getAsDouble();
    return place(o);
  }

  private Order newOrder(Patient me, int familyUserId, String host) {
    Order o = new Order();
    o.id = orders.size() + 1;
    o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id);
    o.userId = me.id;
    o.patientId = me.id;
    o.familyUserId = familyUserId;
    o.patientName = me.name;
    o.phone = me.mobile;
    o.patientAccId = me.accountNo;
    o.orderTime = now();
    o.checkoutUrl = host + "/checkout/" + o.orderNo;
    setStatus(o, 0);
    return o;
  }

  private Object place(Order o) {
    orders.add(o);
    message(o, "订单待支付", o.businessTypeName + "订单" + o.orderNo + "已创建，请尽快支付");
    return obj("checkoutUrl", o.checkoutUrl, "orderNo", o.orderNo);
  }

  private static void setStatus(Order o, int status) {
    o.status = o.inquirystatus = status;
    o.statusName = STATUS[status];
  }

  private Object orderList(Patient me, JsonObject in) {
    int userId = num(in, "userId", me.id), size = Math.max(num(in, "pageSize", 10), 1);
    Integer status = in.has("status") && !in.get("status").isJsonNull() ? in.get("status").getAsInt() : null;
    List<Order> list = new ArrayList<>();
    for (int i = orders.size() - 1; i >= 0; i--) {
      Order o = orders.get(i);
      if (o.userId == me.id && o.familyUserId == userId && (status == null || status.equals(o.status))) list.add(o);
    }
    int from = (Math.max(num(in, "pageNum", 1), 1) - 1) * size;
    return obj("totalPage", (list.size() + size - 1) / size, "total", list.size(),
        "list", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
  }

  private Object cancel(Patient me, String orderNo) {
    Order o = last(x -> x.userId == me.id && x.orderNo.equals(orderNo));
    if (o == null) throw error("订单不存在");
    if (o.status != 0) throw error("当前订单状态不可取消");
    setStatus(o, 4);
    message(o, "订单已取消", o.businessTypeName + "订单" + o.orderNo + "已取消");
    return null;
  }

  /** The app's ImOrderIdInfo2 for the caller's latest order with that doctor, or null. */
  private Object orderStatus(Patient me, JsonObject in) {
    Order o = last(x -> x.userId == me.id && str(in, "doctorAccId").equals(x.doctorAccId));
    if (o == null) return null;
    return obj("inquiryStatus", o.status, "inquirystatus", o.status, "doctorName", o.doctorName,
        "doctorname", o.doctorName, "doctorId", String.valueOf(o.doctorId), "doctorid", String.valueOf(o.doctorId),
        "orderNo", o.orderNo, "orderno", o.orderNo, "hospitalId", o.hospitalId, "doctorAvatar", o.doctorPhoto,
        "doctorsvatar", o.doctorPhoto, "familyUserId", o.familyUserId, "familyPhone", o.phone);
  }

  /** The page behind checkoutUrl: payment is not rebuilt, so it shows the order as it stands. */
  private Object checkout(String orderNo) {
    Order o = last(x -> x.orderNo.equals(orderNo));
    if (o == null) throw new Failure(404, 404, "no such order");
    String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + o.businessTypeName + "</h3><p>订单号 "
        + o.orderNo + "</p><p>金额 ¥" + String.format("%.2f", o.payPrice) + "</p><p>" + o.statusName
        + "</p><p>在线支付暂未开通</p></body></html>";
    return new Raw("text/html; charset=utf-8", page.getBytes(UTF_8));
  }

  // ---- helpers ----

  private Order last(Predicate<Order> test) {
    for (int i = orders.size() - 1; i >= 0; i--) {
      if (test.test(orders.get(i))) return orders.get(i);
    }
    return null;
  }

  private Patient find(Predicate<Patient> test) {
    return patients.stream().filter(test).findFirst().orElse(null);
  }

  private static JsonObject first(JsonArray array, String key, String value) {
    for (JsonElement e : array) {
      if (str(e, key).equals(value)) return e.getAsJsonObject();
    }
    return null;
  }

  private JsonObject obj(Object... keysAndValues) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
    }
    return o;
  }

  private static Failure error(String msg) {
    return new Failure(200, 1, msg);
  }

  private static JsonObject json(byte[] body) {
    JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, UTF_8));
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
  }

  private static String str(JsonElement o, String key) {
    JsonElement e = o.getAsJsonObject().get(key);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  private static int num(JsonObject o, String key, int absent) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? absent : e.getAsInt();
  }

  /** A small PNG of one colour. */
  private static byte[] picture(int rgb) {
    BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, rgb);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", out);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return out.toByteArray();
  }

  private static String now() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  private static String text(Map<String, Part> parts, String name) {
    return parts.containsKey(name) ? new String(parts.get(name).data, UTF_8).trim() : "";
  }

  /** The parts of a multipart/form-data body by name. */
  private static Map<String, Part> multipart(Headers h, byte[] body) {
    Map<String, Part> parts = new HashMap<>();
    String type = String.valueOf(h.getFirst("Content-Type"));
    if (!type.contains("boundary=")) return parts;
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
    for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
      int split = chunk.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(split < 0 ? "" : chunk.substring(0, split));
      if (!name.find()) continue;
      String head = chunk.substring(0, split);
      Part part = new Part();
      Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
      Matcher partType = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
      part.fileName = file.find() ? file.group(1) : null;
      part.type = partType.find() ? partType.group(1) : "application/octet-stream";
      part.data = chunk.substring(split + 4, Math.max(split + 4, chunk.length() - 2)).getBytes(ISO_8859_1);
      parts.put(name.group(1), part);
    }
    return parts;
  }
}
