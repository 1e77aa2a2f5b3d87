/*
 * Stand-in for the loan backend the app talks to (Constants.API_ROOT). That server is not part of
 * this project, so this is a small working replacement: the JDK's HTTP server on 127.0.0.1 with
 * everything held in memory. It answers the form POSTs the screens send with
 * {"code","msg","data"} ("0" success, "1" an error whose msg the app shows, "9" only where
 * /loan/checkLoanApply refuses), the pages the app shows in WebViews, the login captcha and the
 * ZX image server's URLs. SMS codes are printed on the console and read with smsCode(): that
 * stands in for the SMS gateway. The back office is the public methods below; main() starts it.
 */
package server;

import com.drariren.entity.Area;
import com.drariren.entity.Bank;
import com.drariren.entity.Code;
import com.drariren.entity.CreditRating;
import com.drariren.entity.CustomerServiceRecord;
import com.drariren.entity.Loan;
import com.drariren.entity.LoanApply;
import com.drariren.entity.LoanStatus;
import com.drariren.entity.Repay;
import com.drariren.entity.Result;
import com.drariren.entity.User;
import com.drariren.entity.UserAttachment;
import com.drariren.entity.UserBank;
import com.drariren.entity.UserCheck;
import com.drariren.entity.UserContacts;
import com.drariren.entity.UserIdphoto;
import com.drariren.entity.UserInfo;
import com.drariren.entity.UserJob;
import com.drariren.utils.Constants;
import com.drariren.utils.LoanUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves an in-memory loan service over the JDK HTTP server. serve() merges query and form fields,
 * then routes API paths to api(), WebView paths to page() and image paths to the picture code,
 * holding the backend's monitor whenever shared state is read or changed. Handlers authenticate
 * with auth() and abort by throwing Refusal, which becomes a code "1" answer or a notice page. The
 * synchronized back-office methods move what the app cannot: ID review, application review, payout
 * and offline-repayment review. A user goes through registration, profile steps one to three, ID
 * review, apply, review and payOut, then pays the periods in order.
 */
public class LoanBackend {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Milliseconds in one day; due dates, the lock and overdue days are all counted in these fixed
     * 24-hour steps.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** A refused application locks the account for this long (/loan/checkLoanApply answers "2"). */
    private static final long LOCK_TIME = 30 * DAY;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    /**
     * Feeds the captcha digits, SMS codes, password salts and tokens.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter for every record this class creates after startup (users, ratings, applications,
     * loans, periods, messages and more), read and advanced only under the backend's monitor.
     */
    private long nextId = 1;

    /**
     * Insertion-ordered, so scans by phone or card look at accounts in registration order and stop
     * at the first match.
     */
    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    /**
     * Each user has a rating of their own, created at registration and found through
     * User.creditRatingId.
     */
    private final Map<Long, CreditRating> ratings = new HashMap<Long, CreditRating>();
    /**
     * Kept in creation order: latestApply takes the last match, and loanApplyHistories walks it
     * backwards to put the newest first.
     */
    private final List<LoanApply> applies = new ArrayList<LoanApply>();
    /**
     * In creation order too; latestLoan and the period lookups scan it, and the Repay rows hang
     * off each Loan.
     */
    private final List<Loan> loans = new ArrayList<Loan>();
    /**
     * User messages (type "0") and replies (type "1") for all users together, in creation order.
     */
    private final List<CustomerServiceRecord> records = new ArrayList<CustomerServiceRecord>();
    /** Ids of the messages the app has already received. */
    private final Set<Long> delivered = new HashSet<Long>();
    /** Uploaded pictures by file name, served at /files/{name}. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** phone -> {purpose, code} of the last SMS code sent there. */
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    /** uuid -> code of the captcha last shown for it. */
    private final Map<String, String> captchas = new HashMap<String, String>();
    /** bindToken -> {userId, bankCard, phone} of a card binding waiting for its SMS code. */
    private final Map<String, String[]> binds = new HashMap<String, String[]>();
    /** dynNumToken -> {userId, repayId, bankCard} of a quick payment waiting for its SMS code. */
    private final Map<String, String[]> payments = new HashMap<String, String[]>();
    /** repayId -> the offline repayment proof sent for it. */
    private final Map<Long, Map<String, String>> proofs = new HashMap<Long, Map<String, String>>();

    /** Areas by parent id; 0 holds the provinces. */
    private final Map<Long, List<Area>> areas = new HashMap<Long, List<Area>>();
    private final List<Bank> banks = new ArrayList<Bank>();
    private final Map<String, List<Code>> codes = new HashMap<String, List<Code>>();

    /** Everything kept for one user. */
    private static class Account {
        User user;
        /**
         * A fresh hex salt on every password change; passwordHash is SHA-256 of the salt, a colon
         * and the password.
         */
        String salt;
        String passwordHash;
        UserInfo info;
        UserBank bank;
        UserJob job;
        UserIdphoto idPhoto;
        /**
         * Starts empty; regist sets its state to "0" and each ID upload in thirdSave resets it.
         */
        UserCheck check = new UserCheck();
        List<UserContacts> contacts = new ArrayList<UserContacts>();
        List<UserAttachment> attachments = new ArrayList<UserAttachment>();
        /** Fields with no entity: device, family, ID card address. */
        Map<String, String> details = new HashMap<String, String>();
        /** Signed the bank card agreement (/user/shanqbState "1"). */
        boolean certified;
        /**
         * Epoch millis; 0 (never set) means not locked, and only a refused application raises it.
         */
        long lockedUntil;
        /** Cards bound for quick pay -> the phone the bank sends codes to. */
        Map<String, String> quickPay = new HashMap<String, String>();
    }

    /** An error answered as code "1" (or the given code) with its message. */
    private static class Refusal extends RuntimeException {
        /**
         * serve() puts this into the JSON answer's code; the page() path shows only the message.
         */
        final String code;

        Refusal(String message) {
            this("1", message);
        }

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** port 0 takes a free port; port() tells which. */
    public LoanBackend(int port) throws IOException {
        // Binds to loopback only; with port 0 the actual port is chosen here, so port() and root()
        // work before start().
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Each request runs on one of these threads, which is why shared state is only touched
        // under the monitor; being daemons, they do not on their own keep the JVM running.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "loan-backend");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        // One context for every path; serve() does its own routing.
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // Fills the areas, banks and option lists before any request can arrive.
        initPicklists();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        // Stops at once without waiting for exchanges in progress, then interrupts any handler
        // threads still running.
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give Constants.API_ROOT, e.g. http://127.0.0.1:8080 */
    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        // The first argument, if given, is the port; a non-number throws NumberFormatException
        // before anything starts.
        LoanBackend backend = new LoanBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("借款后台已启动：" + backend.root());
    }

    // ------------------------------------------------------------------ back office

    /** The id of the user with this phone, or null. */
    public synchronized Long userId(String phone) {
        Account account = byPhone(phone);
        return account == null ? null : account.user.getId();
    }

    /** The last SMS code sent to phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        // sms[1] is the code; the purpose in sms[0] is not checked here.
        String[] sms = smsCodes.get(phone);
        return sms == null ? null : sms[1];
    }

    /** The code on the captcha last shown for uuid, or null. */
    public synchronized String captcha(String uuid) {
        return captchas.get(uuid);
    }

    /** ID review passed: UserCheck "2", infoState "4". */
    public synchronized void passIdReview(long userId) {
        // Works only on infoState "3" or "4"; clearing the feedback hides an earlier failure note
        // from /user/userCheck.
        Account account = submitted(userId);
        account.check.setCheckState("2");
        account.check.setFeedback(null);
        account.user.setInfoState("4");
    }

    /** ID review failed: UserCheck "1" with the feedback the app shows; infoState stays "3". */
    public synchronized void failIdReview(long userId, String feedback) {
        // Only UserCheck changes; refusal() checks this state "1" before infoState, so the user is
        // told to re-upload rather than to wait.
        Account account = submitted(userId);
        account.check.setCheckState("1");
        account.check.setFeedback(feedback);
    }

    /** Reviews one of the user's attachments: passed "2", failed "1" with the feedback the app shows. */
    public synchronized void reviewAttachment(long userId, long attachmentId, boolean pass, String feedback) {
        // Searches only this user's attachments; an unknown user throws from account().
        for (UserAttachment attachment : account(userId).attachments) {
            if (attachment.getId() == attachmentId) {
                attachment.setState(pass ? "2" : "1");
                attachment.setFeedback(pass ? null : feedback);
                return;
            }
        }
        throw new IllegalStateException("没有这个附件：" + attachmentId);
    }

    /**
     * Reviews the user's open application: passed goes to "3" (waiting for confirmation and
     * payout), refused to "4" and locks the account for 30 days.
     */
    public synchronized void reviewApplication(long userId, boolean pass) {
        // openApply gives the user's only open application, as applyLoan refuses a second; review
        // needs one still in a waiting state, not "3" or later.
        LoanApply apply = openApply(userId);
        if (apply == null || !isWaiting(apply.getState())) {
            throw new IllegalStateException("没有待审核的借款申请");
        }
        if (pass) {
            apply.setState("3");
            apply.getLoanStateTime().setAuditTime(now());
        } else {
            apply.setState("4");
            apply.getLoanStateTime().setCancelTime(now());
            // checkLoanApply and applyLoan compare lockedUntil with the clock, so the lock lapses
            // by itself after LOCK_TIME.
            account(userId).lockedUntil = now() + LOCK_TIME;
        }
    }

    /**
     * Pays out the user's passed application: creates the Loan with its equal-instalment
     * schedule, and the application goes to "11" with its confirm and payout times.
     */
    public synchronized Loan payOut(long userId) {
        LoanApply apply = openApply(userId);
        if (apply == null || !"3".equals(apply.getState())) {
            throw new IllegalStateException("没有审核通过的借款申请");
        }
        Account account = account(userId);
        // The rate and monthly fee come from the user's own rating as it is at payout time.
        CreditRating rating = ratings.get(account.user.getCreditRatingId());
        long time = now();
        Loan loan = new Loan();
        loan.setId(nextId());
        loan.setUserId(userId);
        // The contract id is the application id, which links the Loan back to its LoanApply.
        loan.setContractId(apply.getId());
        loan.setAmount(apply.getAmount());
        loan.setRealMoney(apply.getAmount());
        loan.setTerm(apply.getTerm());
        loan.setMonthFee(fee(rating));
        // "0" is an unpaid loan; refusal() blocks new borrowing while one exists, and paid() sets
        // "1" when the last period is paid.
        loan.setState("0");
        loan.setLoanCreditRatingId(rating.getId());
        // Due dates count from this payout time; ids are given here because schedule() also builds
        // unsaved previews for the pages.
        for (Repay repay : schedule(apply.getAmount(), rating, apply.getTerm(), time)) {
            repay.setId(nextId());
            repay.setLoanId(loan.getId());
            loan.getRepays().add(repay);
        }
        loans.add(loan);
        LoanStatus status = apply.getLoanStateTime();
        // Stored on the status so applyInfoPage shows the real schedule instead of a preview.
        status.setLoanId(loan.getId());
        status.setAuditConfirmTime(time);
        status.setGrantFundsTime(time);
        // "11" closes the application, so openApply no longer matches it and the unpaid loan is
        // what now blocks another.
        apply.setState("11");
        return loan;
    }

    /** Settles the user's offline repayment proof: passed pays the period, failed makes it due again. */
    public synchronized void reviewOfflineRepay(long userId, boolean pass) {
        // Takes the first period of this user's loans that is in state "2" and has a proof;
        // offlineRepay sets both together.
        for (Loan loan : loans) {
            if (loan.getUserId() == userId) {
                for (Repay repay : loan.getRepays()) {
                    if ("2".equals(repay.getState()) && proofs.containsKey(repay.getId())) {
                        if (pass) {
                            // Records the amount the user declared on the proof as the sum paid,
                            // not the period's total.
                            paid(loan, repay, new BigDecimal(proofs.get(repay.getId()).get("repayMoney")));
                        } else {
                            // Back to "0", so preRepay lets the user pay this period again.
                            repay.setState("0");
                        }
                        // Removed in both cases, so each proof is settled once.
                        proofs.remove(repay.getId());
                        return;
                    }
                }
            }
        }
        throw new IllegalStateException("没有待处理的线下还款");
    }

    /** A customer-service reply; the app gets it once from /message/getMessages. */
    public synchronized CustomerServiceRecord reply(long userId, String content) {
        // Only checks that the user exists.
        account(userId);
        CustomerServiceRecord record = new CustomerServiceRecord();
        record.setId(nextId());
        record.setUserId(userId);
        record.setContent(content);
        // "1" marks a reply; the user's own messages are "0".
        record.setType("1");
        record.setCreateTime(now());
        records.add(record);
        return record;
    }

    private Account account(long userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            throw new IllegalStateException("没有这个用户：" + userId);
        }
        return account;
    }

    private Account submitted(long userId) {
        Account account = account(userId);
        // Step three moves infoState to "3" and passIdReview to "4", so both count as submitted.
        if (!"3".equals(account.user.getInfoState()) && !"4".equals(account.user.getInfoState())) {
            throw new IllegalStateException("用户还没有提交身份资料");
        }
        return account;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Query and body fields in one map; a field sent in both takes the body's value
            // because the body is parsed second.
            Map<String, String> p = params(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            // Built from the Host header the client used, so picture URLs saved in records point
            // at the address the app actually reached; root() is only a fallback.
            String root = host == null ? root() : "http://" + host;
            // Pages are built under the monitor because they read accounts, applications and
            // loans.
            if (path.startsWith("/webview/") || path.startsWith("/reapal/")) {
                String html;
                synchronized (this) {
                    html = page(path, p);
                }
                send(exchange, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? "<html><body>404</body></html>" : html).getBytes(UTF8));
            } else if (path.equals("/basic/code")) {
                // Four digits, zero-padded, e.g. 7 gives "0007".
                String code = String.format("%04d", random.nextInt(10000));
                synchronized (this) {
                    // A missing uuid is stored under "null"; a new captcha for the same uuid
                    // replaces the old code.
                    captchas.put(String.valueOf(p.get("uuid")), code);
                }
                // Drawn outside the lock; only the code string is passed in.
                send(exchange, 200, "image/png", Pictures.captcha(code));
            } else if (path.equals("/zxsdk/member/img")) {
                // These picture answers read no backend state, so they take no lock.
                send(exchange, 200, "image/png", Pictures.sample(p.get("imgId")));
            } else if (path.equals("/zxsdk/idcard/face")) {
                send(exchange, 200, "image/png", Pictures.sample(p.get("faceImgId") + "/" + p.get("type")));
            } else if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    // The part after /files/ is the name store() made, extension included.
                    data = files.get(path.substring("/files/".length()));
                }
                if (data == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    // Served as PNG when the first two bytes pass this test, else as JPEG; stored
                    // data is never empty, since picture() turns empty input into null.
                    boolean png = data.length > 1 && data[0] == (byte) 0x89 && data[1] == 'P';
                    send(exchange, 200, png ? "image/png" : "image/jpeg", data);
                }
            } else {
                Result<Object> result;
                try {
                    synchronized (this) {
                        // api() runs wholly under the monitor, so one request's checks and changes
                        // are never interleaved with another's or with a back-office call.
                        result = api(path, p, root);
                    }
                } catch (Refusal refusal) {
                    // A Refusal still answers HTTP 200 with its own code so the app can show msg;
                    // an unknown path answers 404 with code "1".
                    result = result(refusal.code, refusal.getMessage(), null);
                }
                send(exchange, result == null ? 404 : 200, "application/json; charset=UTF-8",
                        gson.toJson(result == null ? result("1", "没有这个接口", null) : result).getBytes(UTF8));
            }
        } catch (Exception e) {
            // Any other failure, including one inside a handler, is logged and answered 500 with a
            // generic code "1".
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=UTF-8",
                    gson.toJson(result("1", "服务器出错了", null)).getBytes(UTF8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange there is no body, which the empty 404 for a missing
        // file uses; otherwise the exact byte count is sent.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        // Closing the body stream ends the exchange.
        out.close();
    }

    /** The query string and the form body together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        // The raw query, so decoding happens once, in parse().
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            body.write(buffer, 0, length);
        }
        // The body is read to its end and taken as UTF-8 form fields whatever the Content-Type
        // says.
        parse(new String(body.toByteArray(), UTF8), params);
        return params;
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            // A pair without "=" becomes a key with an empty value, e.g. "a&b=2" gives a="" and
            // b="2".
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            // URLDecoder also turns "+" into a space; a later pair with the same key replaces an
            // earlier one.
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static Result<Object> result(String code, String msg, Object data) {
        Result<Object> result = new Result<Object>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    private static Result<Object> ok(String msg, Object data) {
        return result("0", msg, data);
    }

    /** null for a path this backend doesn't have. */
    private Result<Object> api(String path, Map<String, String> p, String root) {
        // Each case returns a Result or throws Refusal; the caller already holds the monitor.
        switch (path) {
            // account
            case "/user/registCode": return registCode(p);
            case "/user/forgetPasswordCode": return forgetPasswordCode(p);
            case "/user/regist": return regist(p);
            case "/user/login": return login(p);
            case "/user/unusualLogin": return unusualLogin(p);
            case "/user/uploadDeviceInfo": return uploadDeviceInfo(p);
            case "/user/reset": return reset(p);
            case "/user/changePassword": return changePassword(p);
            case "/user/changePhone": return changePhone(p);
            case "/user/creditRating": return creditRating(p);
            case "/user/logout": return logout(p);
            // messages
            case "/message/noReadTotal": return noReadTotal(p);
            case "/message/getMessages": return getMessages(p);
            case "/message/send": return sendMessage(p);
            // pickers
            case "/basic/areas": return areas(p);
            case "/user/getByCategory": return getByCategory(p);
            // Needs a session, but answers the fixed bank list built in initPicklists.
            case "/user/getBanks": auth(p); return ok("查询成功", banks);
            // first-time profile
            case "/user/firstSaveUserInfo":
            // Both first-step paths share one handler.
            case "/user/firstSaveUserInfoSecond": return firstSave(p);
            case "/user/checkUserBankBinded": return checkUserBankBinded(p);
            case "/user/secondSaveUserInfo": return secondSave(p);
            // The two flags say whether name, ID number and address come with the photos, and
            // whether this is a re-upload after review.
            case "/user/thirdSaveUserInfo": return thirdSave(p, root, false, false);
            case "/user/thirdSaveUserInfoSecond": return thirdSave(p, root, true, false);
            case "/user/reUploadIdCardPicZx": return thirdSave(p, root, true, true);
            // profile
            case "/user/userCheck": return userCheck(p);
            case "/user/idPhotoInfo": return ok("查询成功", auth(p).idPhoto);
            case "/user/shanqbState": return ok("查询成功", auth(p).certified ? "1" : "0");
            case "/user/contractShanqb": return contractShanqb(p);
            case "/user/changeBankCard": return changeBankCard(p);
            case "/user/changeUserJob": return changeUserJob(p);
            case "/user/userContacts": return ok("查询成功", auth(p).contacts);
            case "/user/addUserContacts": return addUserContacts(p);
            case "/user/userAttachments": return ok("查询成功", auth(p).attachments);
            case "/user/editUserAttachment": return editUserAttachment(p, root);
            // loan
            case "/loan/checkLoanApply": return checkLoanApply(p);
            case "/loan/applyLoan": return applyLoan(p);
            // Null data when the user has never applied.
            case "/loan/getNewLoanApply": return ok("查询成功", latestApply(auth(p).user.getId()));
            case "/loan/cancelRegistration": return cancelRegistration(p);
            case "/loan/loanApplyHistories": return loanApplyHistories(p);
            // repayment
            case "/repay/list": return repayList(p);
            case "/repay/checkPreRepay": return checkPreRepay(p);
            case "/repay/offlineRepay": return offlineRepay(p, root);
            case "/user/checkUserBankCardQuickPay": return checkUserBankCardQuickPay(p);
            case "/payment/bind": return bind(p);
            case "/payment/bindVerify": return bindVerify(p);
            case "/payment/getDynNum": return getDynNum(p);
            case "/payment/quickPay": return quickPay(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ account

    private Result<Object> registCode(Map<String, String> p) {
        // The fixed SMS request token from Constants, not a session token; without it nothing is
        // sent.
        smsToken(p);
        String phone = mobile(p.get("phone"));
        if (byPhone(phone) != null) {
            throw new Refusal("该手机号已注册");
        }
        // A new code replaces any earlier one for this phone, whatever it was for.
        sendSms(phone, "regist", "注册验证码");
        return ok("验证码已发送", null);
    }

    private Result<Object> forgetPasswordCode(Map<String, String> p) {
        smsToken(p);
        String phone = mobile(p.get("phone"));
        if (byPhone(phone) == null) {
            throw new Refusal("该手机号未注册");
        }
        sendSms(phone, "reset", "找回密码验证码");
        return ok("验证码已发送", null);
    }

    private Result<Object> regist(Map<String, String> p) {
        String phone = mobile(p.get("phone"));
        if (byPhone(phone) != null) {
            throw new Refusal("该手机号已注册");
        }
        String password = password(p.get("password"));
        // Checked after every other check that could refuse, because checkSms uses the code up on
        // success; a refused password leaves the code valid.
        checkSms(phone, "regist", p.get("code"));
        Account account = new Account();
        User user = new User();
        user.setId(nextId());
        user.setPhone(phone);
        user.setInfoState("0");
        // Every user gets a rating record of their own from newRating().
        user.setCreditRatingId(newRating().getId());
        account.user = user;
        // 个人页按登录返回的 userInfo 显示实名，注册时就有这一行（实名在第三步填）
        account.info = new UserInfo();
        account.info.setId(nextId());
        account.info.setUserId(user.getId());
        setPassword(account, password);
        account.check.setCheckState("0");
        // Device fields from the form; missing ones are stored as null.
        for (String key : Arrays.asList("imei", "imsi", "phoneBrand", "phoneModel", "phoneOs", "appVersion", "channelCode")) {
            account.details.put(key, p.get(key));
        }
        accounts.put(user.getId(), account);
        // The answer carries no token yet; the app must log in to get one.
        return ok("注册成功", user);
    }

    private Result<Object> login(Map<String, String> p) {
        String uuid = p.get("uuid");
        // The captcha is only enforced when one was shown for this uuid, ignoring case; a blank or
        // unknown uuid logs in without it.
        if (!isBlank(uuid) && captchas.containsKey(uuid)) {
            if (!captchas.get(uuid).equalsIgnoreCase(trim(p.get("code")))) {
                throw new Refusal("验证码不正确");
            }
        }
        Account account = byPhone(trim(p.get("phone")));
        // One message for an unknown phone and a wrong password alike.
        if (account == null || !account.passwordHash.equals(hash(account.salt, p.get("password")))) {
            throw new Refusal("手机号或密码不正确");
        }
        if (!isBlank(uuid)) {
            // Removed only on success, so a wrong password can be retried with the same captcha.
            captchas.remove(uuid);
        }
        // A fresh token each login replaces the old one, so the previous session stops passing
        // auth().
        account.user.setToken(newToken());
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user", account.user);
        data.put("userInfo", account.info);
        data.put("userBank", account.bank);
        data.put("userJob", account.job);
        data.put("creditRating", ratings.get(account.user.getCreditRatingId()));
        return ok("登录成功", data);
    }

    private Result<Object> unusualLogin(Map<String, String> p) {
        smsToken(p);
        String phone = trim(p.get("phone"));
        // The answer is the same whether or not the phone is registered; the console line stands
        // in for the SMS.
        if (byPhone(phone) != null) {
            System.out.println("[短信] " + phone + "：您的账号多次登录失败，如非本人操作请及时修改密码。");
        }
        return ok("已提醒", null);
    }

    private Result<Object> uploadDeviceInfo(Map<String, String> p) {
        Account account = auth(p);
        // These keys differ from those regist stores (brand and model against phoneBrand and
        // phoneModel), so both sets sit side by side in details.
        for (String key : Arrays.asList("imsi", "imei", "brand", "model")) {
            account.details.put(key, p.get(key));
        }
        return ok("上传成功", null);
    }

    private Result<Object> reset(Map<String, String> p) {
        String phone = mobile(p.get("phone"));
        Account account = byPhone(phone);
        if (account == null) {
            throw new Refusal("该手机号未注册");
        }
        String idcard = trim(p.get("idcard"));
        // The ID number is optional; when given it must match the real-name one ignoring case (x
        // or X), and an account with no ID number on record is refused.
        if (!isBlank(idcard) && (account.info.getIdcard() == null
                || !account.info.getIdcard().equalsIgnoreCase(idcard))) {
            throw new Refusal("身份证号与账号不符");
        }
        String password = password(p.get("password"));
        // Purpose "reset", so a registration code for the same phone does not pass.
        checkSms(phone, "reset", p.get("code"));
        setPassword(account, password);
        return ok("密码已重置，请重新登录", null);
    }

    private Result<Object> changePassword(Map<String, String> p) {
        Account account = auth(p);
        // The session alone is not enough; the old password must match.
        if (!account.passwordHash.equals(hash(account.salt, p.get("oldPassword")))) {
            throw new Refusal("原密码不正确");
        }
        setPassword(account, password(p.get("newPassword")));
        return ok("密码修改成功", account.user);
    }

    private Result<Object> changePhone(Map<String, String> p) {
        Account account = auth(p);
        if (!account.passwordHash.equals(hash(account.salt, p.get("password")))) {
            throw new Refusal("密码不正确");
        }
        String phone = mobile(p.get("newPhone"));
        if (phone.equals(account.user.getPhone())) {
            throw new Refusal("新手机号与原手机号相同");
        }
        if (byPhone(phone) != null) {
            throw new Refusal("该手机号已注册");
        }
        // The code must have gone to the new number with purpose "regist", i.e. through
        // /user/registCode, which only sends to unregistered numbers such as this one.
        checkSms(phone, "regist", p.get("code"));
        account.user.setPhone(phone);
        return ok("手机号修改成功", account.user);
    }

    private Result<Object> creditRating(Map<String, String> p) {
        // Takes no userId: a current session token of any account is accepted, and the rating
        // asked for by id is returned.
        String token = p.get("token");
        boolean known = false;
        for (Account account : accounts.values()) {
            known |= token != null && token.equals(account.user.getToken());
        }
        if (!known) {
            throw new Refusal("登录已失效，请重新登录");
        }
        // A missing or non-numeric id gives a null key and so the refusal below.
        CreditRating rating = ratings.get(parseId(p.get("creditRatingId")));
        if (rating == null) {
            throw new Refusal("没有这个额度信息");
        }
        return ok("查询成功", rating);
    }

    private Result<Object> logout(Map<String, String> p) {
        // With a null token auth() refuses every later call until the next login.
        auth(p).user.setToken(null);
        return ok("已退出登录", null);
    }

    // ------------------------------------------------------------------ messages

    private Result<Object> noReadTotal(Map<String, String> p) {
        Long userId = auth(p).user.getId();
        long count = 0;
        for (CustomerServiceRecord record : records) {
            // Counts this user's records not yet handed out; the user's own messages are marked
            // delivered when sent, so only replies count.
            if (record.getUserId().equals(userId) && !delivered.contains(record.getId())) {
                count++;
            }
        }
        return ok("查询成功", count);
    }

    private Result<Object> getMessages(Map<String, String> p) {
        Long userId = auth(p).user.getId();
        List<CustomerServiceRecord> list = new ArrayList<CustomerServiceRecord>();
        for (CustomerServiceRecord record : records) {
            // add() is true only the first time, so each record is returned once: two new replies
            // come in one call, the next call returns none and noReadTotal drops to 0.
            if (record.getUserId().equals(userId) && delivered.add(record.getId())) {
                list.add(record);
            }
        }
        return ok("查询成功", list);
    }

    private Result<Object> sendMessage(Map<String, String> p) {
        Account account = auth(p);
        String message = trim(p.get("message"));
        if (isBlank(message)) {
            throw new Refusal("请输入消息内容");
        }
        CustomerServiceRecord record = new CustomerServiceRecord();
        record.setId(nextId());
        record.setUserId(account.user.getId());
        record.setContent(message);
        record.setType("0");
        record.setCreateTime(now());
        records.add(record);
        // Marked delivered at once so the user's own message never comes back as unread.
        delivered.add(record.getId());
        System.out.println("[客服] 用户 " + account.user.getId() + "：" + message);
        return ok("发送成功", record);
    }

    // ------------------------------------------------------------------ pickers

    private Result<Object> areas(Map<String, String> p) {
        // A blank id gives the provinces (parent 0); a non-numeric id or one without children
        // gives an empty list, e.g. district 110105.
        Long id = isBlank(p.get("id")) ? 0L : parseId(p.get("id"));
        List<Area> list = areas.get(id);
        return ok("查询成功", list == null ? new ArrayList<Area>() : list);
    }

    private Result<Object> getByCategory(Map<String, String> p) {
        auth(p);
        // The categories are those filled by codes(): Marriage, Children, LbsRange and WorkJob.
        List<Code> list = codes.get(p.get("category"));
        if (list == null) {
            throw new Refusal("没有这个选项类别");
        }
        return ok("查询成功", list);
    }

    private void initPicklists() {
        // Each call is (parent, id, name), building province, city, district chains such as
        // 440000, 440300, 440305.
        area(0, 110000, "北京市");
        area(110000, 110100, "北京市");
        area(110100, 110101, "东城区");
        area(110100, 110105, "朝阳区");
        area(110100, 110108, "海淀区");
        area(0, 310000, "上海市");
        area(310000, 310100, "上海市");
        area(310100, 310101, "黄浦区");
        area(310100, 310104, "徐汇区");
        area(310100, 310115, "浦东新区");
        area(0, 440000, "广东省");
        area(440000, 440100, "广州市");
        area(440100, 440104, "越秀区");
        area(440100, 440106, "天河区");
        area(440000, 440300, "深圳市");
        area(440300, 440304, "福田区");
        area(440300, 440305, "南山区");
        area(0, 330000, "浙江省");
        area(330000, 330100, "杭州市");
        area(330100, 330102, "上城区");
        area(330100, 330106, "西湖区");
        String[] bankNames = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行"};
        for (int i = 0; i < bankNames.length; i++) {
            Bank bank = new Bank();
            // Bank ids are fixed at 1 to 6 and not taken from nextId, so they may equal ids of
            // other records.
            bank.setId((long) (i + 1));
            bank.setName(bankNames[i]);
            banks.add(bank);
        }
        // After the category the arguments alternate key, value.
        codes("Marriage", "1", "未婚", "2", "已婚", "3", "离异", "4", "丧偶");
        codes("Children", "0", "无子女", "1", "一个子女", "2", "两个子女", "3", "三个及以上");
        codes("LbsRange", "1", "3公里以内", "2", "3至10公里", "3", "10公里以上");
        codes("WorkJob", "1", "企业职员", "2", "公务员", "3", "事业单位职员", "4", "个体经营", "5", "自由职业", "6", "学生");
    }

    private void area(long parent, long id, String name) {
        Area area = new Area();
        area.setId(id);
        area.setName(name);
        if (!areas.containsKey(parent)) {
            areas.put(parent, new ArrayList<Area>());
        }
        areas.get(parent).add(area);
    }

    private void codes(String category, String... pairs) {
        List<Code> list = new ArrayList<Code>();
        // Steps by two; an odd number of pair arguments would make pairs[i + 1] run past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            Code code = new Code();
            code.setKey(pairs[i]);
            code.setValue(pairs[i + 1]);
            list.add(code);
        }
        codes.put(category, list);
    }

    /** The value of key in category, or null. */
    private String codeValue(String category, String key) {
        // The category must exist; every caller passes one of the four built in initPicklists. A
        // null or unknown key gives null, which callers treat as not chosen.
        for (Code code : codes.get(category)) {
            if (code.getKey().equals(key)) {
                return code.getValue();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ first-time profile

    private Result<Object> firstSave(Map<String, String> p) {
        Account account = auth(p);
        // Steps one and two may be saved again only until step three is submitted.
        notSubmitted(account);
        // Card, bank and contact are all checked before anything is saved, so a refusal leaves the
        // account as it was.
        String card = bankCard(account, p.get("bankCard"));
        Bank bank = bank(p.get("bankId"), p.get("bankName"));
        String name = trim(p.get("urgentName"));
        String phone = trim(p.get("urgentPhone"));
        String relation = trim(p.get("relationship"));
        if (isBlank(name) || isBlank(phone) || isBlank(relation)) {
            throw new Refusal("请填写紧急联系人");
        }
        saveBank(account, card, bank, p.get("bankProvince"), p.get("bankCity"), p.get("bankArea"));
        UserContacts contact;
        // The first contact is the emergency contact; saving step one again overwrites it instead
        // of adding another.
        if (account.contacts.isEmpty()) {
            contact = new UserContacts();
            contact.setId(nextId());
            contact.setUserId(account.user.getId());
            account.contacts.add(contact);
        } else {
            contact = account.contacts.get(0);
        }
        contact.setName(name);
        contact.setPhone(phone);
        contact.setRelation(relation);
        // Only raises infoState, so repeating step one after step two keeps "2".
        moveInfoState(account, "1");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user", account.user);
        data.put("userBank", account.bank);
        data.put("userInfo", account.info);
        data.put("userContacts", contact);
        return ok("保存成功", data);
    }

    private Result<Object> checkUserBankBinded(Map<String, String> p) {
        Account account = auth(p);
        Account owner = cardOwner(trim(p.get("bankCard")));
        // "1" only when the card belongs to another account; the caller's own card gives "0".
        return ok("查询成功", owner != null && owner != account ? "1" : "0");
    }

    private Result<Object> secondSave(Map<String, String> p) {
        Account account = auth(p);
        notSubmitted(account);
        // infoState "0" means step one was never saved.
        if ("0".equals(account.user.getInfoState())) {
            throw new Refusal("请先完成第一步");
        }
        // Each row holds the option category, the form field and the message when the key is not
        // in that category.
        String[][] picks = {{"Marriage", "marriageKey", "请选择婚姻状况"}, {"Children", "childrenKey", "请选择子女状况"},
                {"LbsRange", "lifeRadiusKey", "请选择生活半径"}, {"WorkJob", "positionKey", "请选择职位"}};
        for (String[] pick : picks) {
            if (codeValue(pick[0], p.get(pick[1])) == null) {
                throw new Refusal(pick[2]);
            }
        }
        // saveJob checks the company fields and may refuse before the option keys below are
        // stored.
        saveJob(account, p.get("positionKey"), p.get("companyName"), p.get("province"), p.get("city"), p.get("area"),
                p.get("companyAddress"), p.get("companyPhone"));
        account.details.put("marriage", p.get("marriageKey"));
        account.details.put("children", p.get("childrenKey"));
        account.details.put("lifeRadius", p.get("lifeRadiusKey"));
        moveInfoState(account, "2");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user", account.user);
        data.put("userInfo", account.info);
        data.put("userJob", account.job);
        return ok("保存成功", data);
    }

    /**
     * Step three (three ID photos, with the ZX data when withIdData) and the later re-upload: the
     * ID review starts again ("3", UserCheck "0").
     */
    private Result<Object> thirdSave(Map<String, String> p, String root, boolean withIdData, boolean again) {
        Account account = auth(p);
        String state = account.user.getInfoState();
        // A re-upload is only for a submitted review not yet passed ("3"); the first submission
        // needs both earlier steps ("2").
        if (again) {
            if ("4".equals(state)) {
                throw new Refusal("身份审核已通过，无需重新上传");
            }
            if (!"3".equals(state)) {
                throw new Refusal("请先完善个人资料");
            }
        } else {
            notSubmitted(account);
            if (!"2".equals(state)) {
                throw new Refusal("请先完成前两步");
            }
        }
        String name = trim(p.get("name"));
        String idcard = trim(p.get("idcard"));
        if (withIdData) {
            if (isBlank(name) || isBlank(idcard)) {
                throw new Refusal("身份信息不完整，请重新识别");
            }
            // An ID number may belong to one account only, compared ignoring case; the same
            // account may send its own number again.
            for (Account other : accounts.values()) {
                if (other != account && other.info != null && idcard.equalsIgnoreCase(other.info.getIdcard())) {
                    throw new Refusal("身份证已注册");
                }
            }
        }
        byte[] hand = picture(p.get("idcardHand"));
        byte[] front = picture(p.get("idcardFront"));
        byte[] back = picture(p.get("idcardBack"));
        // All three photos must decode, otherwise nothing is saved.
        if (hand == null || front == null || back == null) {
            throw new Refusal("身份证照片不完整，请重新上传");
        }
        if (account.idPhoto == null) {
            account.idPhoto = new UserIdphoto();
            account.idPhoto.setId(nextId());
            account.idPhoto.setUserId(account.user.getId());
        }
        // Each upload stores new files under new names and points the record at them.
        account.idPhoto.setCardHandUrl(store(root, hand));
        account.idPhoto.setCardFrontUrl(store(root, front));
        account.idPhoto.setCardBackUrl(store(root, back));
        account.idPhoto.setMobileIdCardHand(p.get("mobileIdCardHand"));
        account.idPhoto.setMobileIdCardFront(p.get("mobileIdCardFront"));
        account.idPhoto.setMobileIdCardBack(p.get("mobileIdCardBack"));
        // Without ID data, the name and ID number already on record stay as they are.
        if (withIdData) {
            account.info.setName(name);
            account.info.setIdcard(idcard);
            account.details.put("idcardAddress", p.get("address"));
            account.details.put("idcardPhoto", p.get("idcardPhoto"));
        }
        // Any upload restarts the ID review: the back office must pass or fail it again.
        account.check.setCheckState("0");
        account.check.setFeedback(null);
        // From "2" this moves to "3"; on a re-upload the state is already "3" and stays.
        moveInfoState(account, "3");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user", account.user);
        data.put("idPhoto", account.idPhoto);
        data.put("userInfo", account.info);
        return ok(again ? "上传成功，请等待审核" : "提交成功，请等待审核", data);
    }

    private void notSubmitted(Account account) {
        String state = account.user.getInfoState();
        if ("3".equals(state) || "4".equals(state)) {
            throw new Refusal("资料已提交审核，不能再修改");
        }
    }

    /** infoState only moves forward. */
    private static void moveInfoState(Account account, String state) {
        String current = account.user.getInfoState();
        // Compared as strings, which orders the single-digit states "0" to "4" correctly: from
        // "2", a move to "1" is ignored and a move to "3" applies.
        if (current == null || current.compareTo(state) < 0) {
            account.user.setInfoState(state);
        }
    }

    // ------------------------------------------------------------------ profile

    private Result<Object> userCheck(Map<String, String> p) {
        UserCheck check = auth(p).check;
        String state = check.getCheckState();
        // The message follows the state: "2" passed, "1" failed, anything else still under review.
        return ok("2".equals(state) ? "审核已通过" : "1".equals(state) ? "审核未通过" : "正在审核", check);
    }

    private Result<Object> contractShanqb(Map<String, String> p) {
        Account account = auth(p);
        // Signing needs a saved card, which saving step one provides.
        if (account.bank == null) {
            throw new Refusal("请先绑定银行卡");
        }
        // Read back by /user/shanqbState as "1".
        account.certified = true;
        return ok("认证成功", "1");
    }

    private Result<Object> changeBankCard(Map<String, String> p) {
        Account account = auth(p);
        // Same card rules as step one, but allowed at any infoState; quick-pay entries stay keyed
        // to their card numbers.
        String card = bankCard(account, p.get("bankCard"));
        Bank bank = bank(p.get("bankId"), p.get("bankName"));
        // Unlike step one, the bank's location is required here.
        if (isBlank(p.get("province")) || isBlank(p.get("city")) || isBlank(p.get("area"))) {
            throw new Refusal("请选择开户行所在地");
        }
        saveBank(account, card, bank, p.get("province"), p.get("city"), p.get("area"));
        return ok("银行卡修改成功", account.bank);
    }

    private Result<Object> changeUserJob(Map<String, String> p) {
        Account account = auth(p);
        // The key must be one of the WorkJob keys; saveJob stores its label as jobName.
        if (codeValue("WorkJob", p.get("jobKey")) == null) {
            throw new Refusal("请选择职位");
        }
        saveJob(account, p.get("jobKey"), p.get("company"), p.get("province"), p.get("city"), p.get("area"),
                p.get("address"), p.get("phone"));
        return ok("工作信息修改成功", account.job);
    }

    private Result<Object> addUserContacts(Map<String, String> p) {
        Account account = auth(p);
        String name = trim(p.get("name"));
        String phone = trim(p.get("phone"));
        String relation = trim(p.get("relation"));
        if (isBlank(name) || isBlank(phone) || isBlank(relation)) {
            throw new Refusal("信息没有填完整");
        }
        UserContacts contact = null;
        // No id adds a contact; an id edits one of this user's contacts, and an unknown or
        // non-numeric id is refused.
        if (isBlank(p.get("id"))) {
            contact = new UserContacts();
            contact.setId(nextId());
            contact.setUserId(account.user.getId());
            account.contacts.add(contact);
        } else {
            for (UserContacts c : account.contacts) {
                if (c.getId().equals(parseId(p.get("id")))) {
                    contact = c;
                }
            }
            if (contact == null) {
                throw new Refusal("没有这个联系人");
            }
        }
        contact.setName(name);
        contact.setPhone(phone);
        contact.setRelation(relation);
        return ok("保存成功", contact);
    }

    private Result<Object> editUserAttachment(Map<String, String> p, String root) {
        Account account = auth(p);
        String title = trim(p.get("title"));
        if (isBlank(title)) {
            throw new Refusal("请填写附件标题");
        }
        byte[] picture = picture(p.get("base64Str"));
        if (picture == null) {
            throw new Refusal("请添加附件");
        }
        UserAttachment attachment = null;
        if (isBlank(p.get("id"))) {
            attachment = new UserAttachment();
            attachment.setId(nextId());
            attachment.setUserId(account.user.getId());
            // New attachments get titleReadonly "1"; editing does not change it.
            attachment.setTitleReadonly("1");
            account.attachments.add(attachment);
        } else {
            for (UserAttachment a : account.attachments) {
                if (a.getId().equals(parseId(p.get("id")))) {
                    attachment = a;
                }
            }
            if (attachment == null) {
                throw new Refusal("没有这个附件");
            }
        }
        attachment.setTitle(title);
        attachment.setType(p.get("type"));
        attachment.setUrl(store(root, picture));
        // Every save sends the attachment back to review ("0") and clears old feedback.
        attachment.setState("0");
        attachment.setFeedback(null);
        return ok("保存成功", attachment);
    }

    private String bankCard(Account account, String card) {
        card = trim(card);
        // 12 to 19 digits after trimming: a 16-digit number passes, one with an inner space fails.
        if (card == null || !card.matches("\\d{12,19}")) {
            throw new Refusal("请输入正确的银行卡号");
        }
        Account owner = cardOwner(card);
        // The caller's own card passes, so a step can be saved again with the same card.
        if (owner != null && owner != account) {
            throw new Refusal("银行卡号已经注册，请检查银行卡号是否正确！");
        }
        return card;
    }

    private Account cardOwner(String card) {
        for (Account account : accounts.values()) {
            if (account.bank != null && account.bank.getBankCard().equals(card)) {
                return account;
            }
        }
        return null;
    }

    /** The bank by id, or else by name. */
    private Bank bank(String id, String name) {
        for (Bank bank : banks) {
            // A non-blank id wins and the name is only compared when no id is sent, e.g. id "3"
            // picks the third bank whatever name comes with it.
            if (isBlank(id) ? bank.getName().equals(trim(name)) : String.valueOf(bank.getId()).equals(trim(id))) {
                return bank;
            }
        }
        throw new Refusal("请选择开户银行");
    }

    private void saveBank(Account account, String card, Bank bank, String province, String city, String area) {
        if (account.bank == null) {
            account.bank = new UserBank();
            account.bank.setId(nextId());
            account.bank.setUserId(account.user.getId());
        }
        account.bank.setBankCard(card);
        account.bank.setBankId(bank.getId());
        account.bank.setDeposit(bank.getName());
        // Missing location parts are stored as empty strings, never null.
        account.bank.setProvince(province == null ? "" : province);
        account.bank.setCity(city == null ? "" : city);
        account.bank.setArea(area == null ? "" : area);
    }

    private void saveJob(Account account, String key, String company, String province, String city, String area,
                         String address, String phone) {
        // Company, address and phone are required; the location parts may be missing and become
        // empty strings.
        if (isBlank(company) || isBlank(address) || isBlank(phone)) {
            throw new Refusal("请填写完整的单位信息");
        }
        if (account.job == null) {
            account.job = new UserJob();
            account.job.setId(nextId());
            account.job.setUserId(account.user.getId());
        }
        account.job.setJob(key);
        // The label is looked up from the key on each save, so jobName always matches the WorkJob
        // list.
        account.job.setJobName(codeValue("WorkJob", key));
        account.job.setCompany(company.trim());
        account.job.setProvince(province == null ? "" : province);
        account.job.setCity(city == null ? "" : city);
        account.job.setArea(area == null ? "" : area);
        account.job.setAddress(address.trim());
        account.job.setPhone(phone.trim());
    }

    // ------------------------------------------------------------------ loan

    /**
     * /loan/checkLoanApply: code "9" with the reason when the user may not borrow now; else data
     * "1" may apply, "2" the account is locked, "0" an application is being processed.
     */
    private Result<Object> checkLoanApply(Map<String, String> p) {
        Account account = auth(p);
        // Profile and loan checks come first and answer code "9" rather than a Refusal; then an
        // open application ("0") is reported before a lock ("2").
        String reason = refusal(account);
        if (reason != null) {
            return result("9", reason, null);
        }
        if (openApply(account.user.getId()) != null) {
            return ok("您已经存在正在处理的借款申请", "0");
        }
        if (account.lockedUntil > now()) {
            return ok("您的账号处于锁定状态，如有疑问请联系客服", "2");
        }
        return ok("可以申请借款", "1");
    }

    /** Why the user may not borrow now, or null. */
    private String refusal(Account account) {
        String state = account.user.getInfoState();
        // The checks run in order: profile not submitted, ID review failed, review still pending,
        // then an unpaid loan.
        if (!"3".equals(state) && !"4".equals(state)) {
            return "请先完善个人资料";
        }
        // A failed review is reported even when infoState is already "4".
        if ("1".equals(account.check.getCheckState())) {
            return "身份审核未通过，请重新上传身份证照片";
        }
        if (!"4".equals(state)) {
            return "身份信息正在审核，审核通过后才能借款";
        }
        for (Loan loan : loans) {
            // Loan state "0" is unpaid; paid() sets "1" when the loan's last period is paid.
            if (loan.getUserId().equals(account.user.getId()) && "0".equals(loan.getState())) {
                return "您还有没还清的借款，还清后才能再次借款";
            }
        }
        return null;
    }

    private Result<Object> applyLoan(Map<String, String> p) {
        Account account = auth(p);
        // The same checks as checkLoanApply, but each becomes a Refusal with code "1".
        String reason = refusal(account);
        if (reason != null) {
            throw new Refusal(reason);
        }
        if (openApply(account.user.getId()) != null) {
            throw new Refusal("您已经存在正在处理的借款申请");
        }
        if (account.lockedUntil > now()) {
            throw new Refusal("您的账号处于锁定状态，如有疑问请联系客服");
        }
        CreditRating rating = ratings.get(account.user.getCreditRatingId());
        // number() gives -1 for a missing or bad value, which the range checks below refuse.
        int capital = number(p.get("capital"));
        int term = number(p.get("termLine"));
        // With a new user's rating, 500 to 5000 and 1 to 6 periods pass; capital 400 or term 7 is
        // refused.
        if (capital < 500 || capital > rating.getCreditLine()) {
            throw new Refusal("借款金额应在500到" + rating.getCreditLine() + "元之间");
        }
        if (term < 1 || term > rating.getTermLine()) {
            throw new Refusal("借款期限应在1到" + rating.getTermLine() + "期之间");
        }
        LoanApply apply = new LoanApply();
        apply.setId(nextId());
        apply.setUserId(account.user.getId());
        apply.setAmount(BigDecimal.valueOf(capital));
        apply.setTerm(term);
        // "0" is submitted and waiting; reviewApplication moves it on.
        apply.setState("0");
        apply.setApplyTime(now());
        // The status record collects each step's time for applyInfoPage.
        LoanStatus status = new LoanStatus();
        status.setId(nextId());
        status.setApplyConfirmTime(apply.getApplyTime());
        apply.setLoanStateTime(status);
        applies.add(apply);
        return ok("借款申请已提交，请等待审核", apply);
    }

    private Result<Object> cancelRegistration(Map<String, String> p) {
        Account account = auth(p);
        LoanApply apply = null;
        for (LoanApply a : applies) {
            // Matches id and owner, so another user's application counts as not found.
            if (a.getId().equals(parseId(p.get("loanApplyId"))) && a.getUserId().equals(account.user.getId())) {
                apply = a;
            }
        }
        if (apply == null) {
            throw new Refusal("没有这个借款申请");
        }
        // Only waiting states may be cancelled; once review has passed ("3") it can't be.
        if (!isWaiting(apply.getState())) {
            throw new Refusal("当前申请状态不能取消");
        }
        apply.setState("1");
        apply.getLoanStateTime().setCancelTime(now());
        return ok("借款申请已取消", null);
    }

    private Result<Object> loanApplyHistories(Map<String, String> p) {
        Long userId = auth(p).user.getId();
        List<LoanApply> list = new ArrayList<LoanApply>();
        // Backwards over creation order, so the newest application comes first.
        for (int i = applies.size() - 1; i >= 0; i--) {
            if (applies.get(i).getUserId().equals(userId)) {
                list.add(applies.get(i));
            }
        }
        return ok("查询成功", list);
    }

    /** States that may still be cancelled: submitted and being evaluated. */
    private static boolean isWaiting(String state) {
        return "0".equals(state) || "2".equals(state) || "7".equals(state) || "9".equals(state);
    }

    /** The user's application that is neither finished, cancelled nor refused, or null. */
    private LoanApply openApply(long userId) {
        // Returns the first match in creation order; applyLoan keeps it to one per user.
        for (LoanApply apply : applies) {
            String state = apply.getState();
            // Besides the waiting states, "3", "6" and "8" count as open; "1", "4", "5", "10" and
            // "11" do not.
            if (apply.getUserId() == userId && (isWaiting(state) || "3".equals(state) || "6".equals(state) || "8".equals(state))) {
                return apply;
            }
        }
        return null;
    }

    private LoanApply latestApply(long userId) {
        LoanApply latest = null;
        for (LoanApply apply : applies) {
            if (apply.getUserId() == userId) {
                latest = apply;
            }
        }
        return latest;
    }

    private CreditRating newRating() {
        CreditRating rating = new CreditRating();
        rating.setId(nextId());
        // Every rating starts with the same fixed terms, and nothing in this class changes them
        // later.
        rating.setName("HR");
        rating.setRateVersion(1);
        rating.setCreditLine(5000);
        rating.setTermLine(6);
        rating.setYearRate(0.24);
        rating.setManageFee(new BigDecimal("40.00"));
        rating.setState("1");
        rating.setCreateTime(now());
        rating.setUpdateTime(rating.getCreateTime());
        ratings.put(rating.getId(), rating);
        return rating;
    }

    private static BigDecimal fee(CreditRating rating) {
        // A missing fee counts as 0.00; scale 2 keeps money at cents.
        return (rating.getManageFee() == null ? BigDecimal.ZERO : rating.getManageFee()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The equal-instalment schedule: each period's total from LoanUtils; its interest is the month
     * rate on the principal still owed, the rest of the instalment is principal, and the last
     * period takes what principal is left. Period i falls due 30 × i days after start.
     */
    private static List<Repay> schedule(BigDecimal amount, CreditRating rating, int term, long start) {
        BigDecimal yearRate = BigDecimal.valueOf(rating.getYearRate());
        BigDecimal fee = fee(rating);
        // LoanUtils gives each period's total; the fee is subtracted from it below to get the
        // instalment of principal and interest.
        BigDecimal total = LoanUtils.averageCapitalPlusInterest(amount, yearRate, term, fee);
        // The month rate to 16 significant digits, e.g. 0.24 / 12 = 0.02.
        BigDecimal monthRate = yearRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64);
        BigDecimal instalment = total.subtract(fee);
        BigDecimal owed = amount.setScale(2, RoundingMode.HALF_UP);
        List<Repay> list = new ArrayList<Repay>();
        for (int i = 1; i <= term; i++) {
            // Interest on what is still owed, rounded to cents: 1000.00 owed at 0.02 gives 20.00,
            // and with an instalment of 200.00 the principal is 180.00 and 820.00 remains.
            BigDecimal interest = owed.multiply(monthRate).setScale(2, RoundingMode.HALF_UP);
            // The last period repays exactly what is left, so rounding never leaves principal
            // behind; its interest is whatever remains of the instalment.
            BigDecimal principal = i == term ? owed : instalment.subtract(interest);
            if (i == term) {
                interest = instalment.subtract(principal);
            }
            owed = owed.subtract(principal);
            Repay repay = new Repay();
            repay.setTerms(i);
            // Every period shows the same total, fee included.
            repay.setRepayTotal(total);
            repay.setPrincipal(principal);
            repay.setInterest(interest);
            repay.setMonthFee(fee);
            repay.setPeriodBalance(new BigDecimal("0.00"));
            // Period i is due 30 × i days after start, e.g. the third on day 90.
            repay.setPlayDate(start + 30 * DAY * i);
            repay.setState("0");
            repay.setOverdue(0);
            list.add(repay);
        }
        return list;
    }

    // ------------------------------------------------------------------ repayment

    /**
     * The user's latest loan with the periods of one list: state "0" those still due (Repay.state
     * "0", or "2" while a payment is being processed), "1" those paid. repayAmount is what is
     * still owed, remainAmount the credit line left.
     */
    private Result<Object> repayList(Map<String, String> p) {
        Account account = auth(p);
        String state = p.get("state");
        // Only "0" (still due) and "1" (paid) are valid lists.
        if (!"0".equals(state) && !"1".equals(state)) {
            throw new Refusal("参数错误");
        }
        Loan loan = latestLoan(account.user.getId());
        if (loan == null) {
            // No loan yet gives code "0" with null data.
            return ok("暂无借款", null);
        }
        // A copy of the loan so its repays list can hold only the chosen periods; the Repay
        // objects themselves are the stored ones.
        Loan view = new Loan();
        view.setId(loan.getId());
        view.setUserId(loan.getUserId());
        view.setContractId(loan.getContractId());
        view.setAmount(loan.getAmount());
        view.setRealMoney(loan.getRealMoney());
        view.setTerm(loan.getTerm());
        view.setMonthFee(loan.getMonthFee());
        view.setState(loan.getState());
        view.setLoanCreditRatingId(loan.getLoanCreditRatingId());
        BigDecimal owed = new BigDecimal("0.00");
        BigDecimal principal = new BigDecimal("0.00");
        for (Repay repay : loan.getRepays()) {
            boolean paid = "1".equals(repay.getState());
            if (!paid) {
                // Overdue days are worked out now and written into the stored period; paid periods
                // keep the value fixed at payment.
                repay.setOverdue(overdue(repay));
                // Owed sums what is left of each unpaid period, for both lists alike.
                owed = owed.add(repay.getRepayTotal()).subtract(balance(repay));
                principal = principal.add(repay.getPrincipal());
            }
            // Paid periods go to list "1", unpaid ones (states "0" and "2") to list "0".
            if (paid == "1".equals(state)) {
                view.getRepays().add(repay);
            }
        }
        BigDecimal line = BigDecimal.valueOf(ratings.get(account.user.getCreditRatingId()).getCreditLine());
        view.setRepayAmount(owed);
        // Credit line less unpaid principal, not below zero: a line of 5000 with 820.00 unpaid
        // principal leaves 4180.00.
        view.setRemainAmount(line.subtract(principal).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP));
        return ok("查询成功", view);
    }

    private Result<Object> checkPreRepay(Map<String, String> p) {
        Account account = auth(p);
        Repay repay = repay(account, p.get("repayId"));
        return ok("查询成功", preRepay(loan(repay), repay));
    }

    /** "2" already paid or being processed, "0" an earlier period isn't paid yet, "1" may pay. */
    private static String preRepay(Loan loan, Repay repay) {
        if (!"0".equals(repay.getState())) {
            return "2";
        }
        for (Repay earlier : loan.getRepays()) {
            // Any earlier period not yet "1" blocks this one: with period 1 paid and period 2 in
            // review ("2"), asking about period 3 gives "0".
            if (earlier.getTerms() < repay.getTerms() && !"1".equals(earlier.getState())) {
                return "0";
            }
        }
        return "1";
    }

    /** Refuses unless the period may be paid now. */
    private static void payable(Loan loan, Repay repay) {
        String state = preRepay(loan, repay);
        if ("2".equals(state)) {
            throw new Refusal("本期已经还款或正在处理，请等待处理结果");
        }
        if ("0".equals(state)) {
            throw new Refusal("请等待上一期还款处理完之后，再进行本期还款");
        }
    }

    private Result<Object> offlineRepay(Map<String, String> p, String root) {
        Account account = auth(p);
        Repay repay = repay(account, p.get("repayId"));
        // Refuses a period already paid, in review, or with an earlier one unpaid.
        payable(loan(repay), repay);
        String type = p.get("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Refusal("还款方式不正确");
        }
        if (isBlank(p.get("account")) || isBlank(p.get("repayTime"))) {
            throw new Refusal("请填写完整的还款信息");
        }
        BigDecimal money;
        try {
            // Any decimal is accepted; if the proof passes, this is recorded as the amount paid.
            money = new BigDecimal(trim(p.get("repayMoney")));
        } catch (RuntimeException e) {
            throw new Refusal("请填入正确的还款金额");
        }
        byte[] voucher = picture(p.get("voucherPic"));
        if (voucher == null) {
            throw new Refusal("请上传还款凭证");
        }
        Map<String, String> proof = new HashMap<String, String>();
        proof.put("type", type);
        proof.put("account", p.get("account"));
        proof.put("repayTime", p.get("repayTime"));
        proof.put("repayMoney", money.toPlainString());
        proof.put("voucherPic", store(root, voucher));
        // Keyed by period; reviewOfflineRepay reads it back.
        proofs.put(repay.getId(), proof);
        // "2" holds the period: preRepay answers "2" and no other payment is accepted until the
        // back office settles the proof.
        repay.setState("2");
        System.out.println("[后台] 用户 " + account.user.getId() + " 提交了第" + repay.getTerms() + "期的线下还款凭证：" + proof);
        return ok("提交成功，请等待处理", null);
    }

    private Result<Object> checkUserBankCardQuickPay(Map<String, String> p) {
        Account account = auth(p);
        // "1" once bindVerify has registered this card for quick pay.
        return ok("查询成功", account.quickPay.containsKey(trim(p.get("bankCard"))) ? "1" : "0");
    }

    private Result<Object> bind(Map<String, String> p) {
        Account account = auth(p);
        String card = trim(p.get("bankCard"));
        // Only the account's saved card can be bound.
        if (account.bank == null || !account.bank.getBankCard().equals(card)) {
            throw new Refusal("请使用已绑定的银行卡");
        }
        String phone = mobile(p.get("phoneNo"));
        // Checked only once a real name is on record: the name must match exactly, the ID number
        // ignoring case.
        if (account.info != null && account.info.getName() != null
                && (!account.info.getName().equals(trim(p.get("cardHolderName")))
                || !String.valueOf(account.info.getIdcard()).equalsIgnoreCase(String.valueOf(trim(p.get("cardHolderId")))))) {
            throw new Refusal("持卡人信息与实名信息不符");
        }
        String bindToken = newToken();
        // Remembers which user, card and bank phone the code belongs to until bindVerify.
        binds.put(bindToken, new String[]{String.valueOf(account.user.getId()), card, phone});
        sendSms(phone, "bind", "银行卡快捷支付开通验证码");
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("bindToken", bindToken);
        // First six and last four digits, e.g. a 16-digit card gives 10 characters; the saved card
        // has at least 12 digits, as bankCard() required.
        data.put("storableCardNo", card.substring(0, 6) + card.substring(card.length() - 4));
        // Also draws an id from the shared counter.
        data.put("externalRefNumber", String.valueOf(nextId()));
        return ok("验证码已发送", data);
    }

    private Result<Object> bindVerify(Map<String, String> p) {
        Account account = auth(p);
        String[] bind = binds.get(p.get("bindToken"));
        // The bind token must have been made for this user.
        if (bind == null || !bind[0].equals(String.valueOf(account.user.getId()))) {
            throw new Refusal("绑卡请求已失效，请重新绑卡");
        }
        // The code is checked against the phone given at bind time; a wrong code leaves the
        // pending bind in place for another try.
        checkSms(bind[2], "bind", p.get("validCode"));
        binds.remove(p.get("bindToken"));
        // From now on getDynNum sends this card's codes to that phone.
        account.quickPay.put(bind[1], bind[2]);
        return ok("快捷支付开通成功", null);
    }

    private Result<Object> getDynNum(Map<String, String> p) {
        Account account = auth(p);
        Repay repay = repay(account, p.get("repayId"));
        String card = trim(p.get("bankCard"));
        // Card to phone; null means quick pay isn't open for this card.
        String phone = account.quickPay.get(card);
        if (phone == null) {
            throw new Refusal("该银行卡还没有开通快捷支付");
        }
        // Checked before a code is sent; quickPay checks again.
        payable(loan(repay), repay);
        String dynNumToken = newToken();
        // Ties the token to user, period and card; quickPay requires all three to match.
        payments.put(dynNumToken, new String[]{String.valueOf(account.user.getId()), String.valueOf(repay.getId()), card});
        // The amount is the period's total less any balance already paid.
        sendSms(phone, "pay", "快捷支付验证码，支付金额" + money(repay.getRepayTotal().subtract(balance(repay))) + "元");
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("bankCard", card);
        data.put("dynNumToken", dynNumToken);
        return ok("验证码已发送", data);
    }

    private Result<Object> quickPay(Map<String, String> p) {
        Account account = auth(p);
        String[] payment = payments.get(p.get("dynNumToken"));
        if (payment == null || !payment[0].equals(String.valueOf(account.user.getId()))
                || !payment[2].equals(trim(p.get("bankCard")))) {
            throw new Refusal("支付请求已失效，请重新支付");
        }
        Repay repay = repay(account, payment[1]);
        Loan loan = loan(repay);
        // Checked again since the period may have changed after the code was sent, e.g. an offline
        // proof put it in "2".
        payable(loan, repay);
        // Purpose "pay" at the phone stored for that card; the token is dropped only after the
        // code passes.
        checkSms(account.quickPay.get(payment[2]), "pay", p.get("validCode"));
        payments.remove(p.get("dynNumToken"));
        // Quick pay always pays exactly what is due.
        paid(loan, repay, repay.getRepayTotal().subtract(balance(repay)));
        return ok("还款成功", null);
    }

    /** The period is paid; the loan is settled once every period is. */
    private void paid(Loan loan, Repay repay, BigDecimal money) {
        // Overdue days are fixed at payment time; repayInfoPage shows this stored value for paid
        // periods.
        repay.setOverdue(overdue(repay));
        repay.setState("1");
        repay.setRepayDate(now());
        repay.setRealRepayMoney(money.setScale(2, RoundingMode.HALF_UP));
        // The loan becomes "1" only when no period is left unpaid, which lets refusal() allow a
        // new loan.
        for (Repay r : loan.getRepays()) {
            if (!"1".equals(r.getState())) {
                return;
            }
        }
        loan.setState("1");
    }

    private Repay repay(Account account, String repayId) {
        // A bad id gives null, which equals no period, so the lookup refuses.
        Long id = parseId(repayId);
        for (Loan loan : loans) {
            // Only this user's loans are searched, so another user's period id is not found.
            if (loan.getUserId().equals(account.user.getId())) {
                for (Repay repay : loan.getRepays()) {
                    if (repay.getId().equals(id)) {
                        return repay;
                    }
                }
            }
        }
        throw new Refusal("没有这一期还款");
    }

    private Loan loan(Repay repay) {
        for (Loan loan : loans) {
            if (loan.getId().equals(repay.getLoanId())) {
                return loan;
            }
        }
        throw new Refusal("没有这笔借款");
    }

    private Loan latestLoan(long userId) {
        Loan latest = null;
        for (Loan loan : loans) {
            if (loan.getUserId() == userId) {
                latest = loan;
            }
        }
        return latest;
    }

    private static BigDecimal balance(Repay repay) {
        return repay.getPeriodBalance() == null ? BigDecimal.ZERO : repay.getPeriodBalance();
    }

    private int overdue(Repay repay) {
        long late = now() - repay.getPlayDate();
        // Whole days past the due date, rounded down: 36 hours late gives 1, not yet due gives 0.
        return late > 0 ? (int) (late / DAY) : 0;
    }

    // ------------------------------------------------------------------ pages

    /** The pages the WebViews load; null for an unknown one. */
    private String page(String path, Map<String, String> p) {
        // A Refusal here becomes a notice page with HTTP 200 instead of a JSON answer.
        try {
            switch (path) {
                case "/webview/applyConfirm": return applyConfirmPage(p);
                case "/webview/getApplyInfo": return applyInfoPage(p);
                case "/webview/applyProtocol": return protocolPage(p, false);
                case "/webview/bankProtocol": return protocolPage(p, true);
                case "/webview/getLoanInfoOfRepay": return repayInfoPage(p);
                case "/webview/repayByBank": return offlinePage(p, true);
                case "/webview/repayByZfb": return offlinePage(p, false);
                case "/reapal/pay": return payPage(p);
                case "/reapal/pay/result": return payResultPage(p);
                default: return null;
            }
        } catch (Refusal refusal) {
            return html("提示", "<p>" + esc(refusal.getMessage()) + "</p>");
        }
    }

    private String applyConfirmPage(Map<String, String> p) {
        // Found by userId alone; this page asks for no token.
        Account account = accounts.get(parseId(p.get("userId")));
        if (account == null) {
            throw new Refusal("没有这个用户");
        }
        CreditRating rating = ratings.get(account.user.getCreditRatingId());
        int capital = number(p.get("capital"));
        int term = number(p.get("termLine"));
        // Only positive values are required here; the limits are enforced when /loan/applyLoan is
        // sent.
        if (capital <= 0 || term <= 0) {
            throw new Refusal("借款金额或期限不正确");
        }
        StringBuilder body = new StringBuilder();
        body.append("<h3>借款确认</h3><table>");
        row(body, "借款人", account.info.getName());
        row(body, "借款金额", capital + "元");
        row(body, "借款期限", term + "期（每期30天）");
        row(body, "年利率", percent(rating.getYearRate()));
        row(body, "每期管理费", money(fee(rating)) + "元");
        row(body, "到账银行卡", account.bank == null ? "" : account.bank.getDeposit() + " 尾号" + tail(account.bank.getBankCard()));
        body.append("</table>");
        // A preview: the schedule counts from now and is not saved.
        scheduleTable(body, schedule(BigDecimal.valueOf(capital), rating, term, now()));
        return html("借款确认", body.toString());
    }

    private String applyInfoPage(Map<String, String> p) {
        LoanApply apply = null;
        for (LoanApply a : applies) {
            // Looked up by id alone, without a session.
            if (a.getId().equals(parseId(p.get("id")))) {
                apply = a;
            }
        }
        if (apply == null) {
            throw new Refusal("没有这个借款申请");
        }
        LoanStatus status = apply.getLoanStateTime();
        StringBuilder body = new StringBuilder();
        body.append("<h3>借款申请详情</h3><table>");
        row(body, "借款金额", apply.getAmount().intValue() + "元");
        row(body, "借款期限", apply.getTerm() + "期");
        row(body, "申请状态", applyStateText(apply.getState()));
        row(body, "提交申请", time(status.getApplyConfirmTime()));
        row(body, "综合评估", time(status.getAuditTime()));
        row(body, "审核确认", time(status.getAuditConfirmTime()));
        row(body, "发放借款", time(status.getGrantFundsTime()));
        row(body, "取消时间", time(status.getCancelTime()));
        body.append("</table>");
        Loan loan = null;
        for (Loan l : loans) {
            if (l.getId().equals(status.getLoanId())) {
                loan = l;
            }
        }
        // The paid-out loan's real periods when there is one, otherwise a preview counted from
        // now.
        scheduleTable(body, loan != null ? loan.getRepays()
                : schedule(apply.getAmount(), ratings.get(accounts.get(apply.getUserId()).user.getCreditRatingId()),
                apply.getTerm(), now()));
        body.append("<p><button onclick=\"applyInfo.applyProtocol()\">查看借款协议</button></p>");
        return html("借款申请详情", body.toString());
    }

    private String protocolPage(Map<String, String> p, boolean bank) {
        // Without a known userId the agreement shows no party details.
        Account account = isBlank(p.get("userId")) ? null : accounts.get(parseId(p.get("userId")));
        StringBuilder body = new StringBuilder();
        body.append("<h3>").append(bank ? "银行卡代扣服务协议" : "借款协议").append("</h3>");
        if (account != null && account.info != null) {
            body.append("<p>甲方（借款人）：").append(esc(account.info.getName())).append("，身份证号：")
                    .append(esc(account.info.getIdcard())).append("，手机号：").append(esc(account.user.getPhone())).append("</p>");
            if (bank && account.bank != null) {
                body.append("<p>代扣银行卡：").append(esc(account.bank.getDeposit())).append(" ")
                        .append(esc(account.bank.getBankCard())).append("</p>");
            }
        }
        body.append("<p>乙方（出借服务方）：借款平台</p>");
        if (bank) {
            body.append("<p>一、甲方授权乙方在每期还款日从上述银行卡中扣收当期应还款项。</p>")
                    .append("<p>二、扣款失败的，甲方应通过其他还款方式按期还款，逾期产生的费用由甲方承担。</p>")
                    .append("<p>三、甲方更换银行卡的，本授权对新卡同样有效。</p>");
        } else {
            body.append("<p>一、借款金额、期限以甲方在借款确认页确认的为准，借款按等额本息方式分期偿还，每期另收管理费。</p>")
                    .append("<p>二、第一期还款日为借款到账日后30天，之后每30天为一期。</p>")
                    .append("<p>三、甲方可通过绑定银行卡快捷支付、在线支付、银行转账或支付宝转账还款，须按期还款。</p>")
                    .append("<p>四、甲方逾期还款的，应按约定承担逾期费用。</p>");
        }
        return html(bank ? "银行卡代扣服务协议" : "借款协议", body.toString());
    }

    private String repayInfoPage(Map<String, String> p) {
        Account account = auth(p);
        Loan loan = null;
        for (Loan l : loans) {
            // Needs a session, and the loan must be this user's.
            if (l.getId().equals(parseId(p.get("loanId"))) && l.getUserId().equals(account.user.getId())) {
                loan = l;
            }
        }
        if (loan == null) {
            throw new Refusal("没有这笔借款");
        }
        Repay repay = null;
        for (Repay r : loan.getRepays()) {
            // terms is the period number as text, e.g. "2".
            if (String.valueOf(r.getTerms()).equals(p.get("terms"))) {
                repay = r;
            }
        }
        if (repay == null) {
            throw new Refusal("没有这一期还款");
        }
        StringBuilder body = new StringBuilder();
        body.append("<h3>第").append(repay.getTerms()).append("期还款</h3><table>");
        row(body, "借款金额", money(loan.getAmount()) + "元，共" + loan.getTerm() + "期");
        row(body, "本期应还", money(repay.getRepayTotal().subtract(balance(repay))) + "元");
        row(body, "本金", money(repay.getPrincipal()) + "元");
        row(body, "利息", money(repay.getInterest()) + "元");
        row(body, "管理费", money(repay.getMonthFee()) + "元");
        row(body, "到期日", day(repay.getPlayDate()));
        // Paid periods show the overdue days stored at payment; others are counted now.
        int overdue = "1".equals(repay.getState()) ? repay.getOverdue() : overdue(repay);
        row(body, "状态", ("1".equals(repay.getState()) ? "已还款" : "2".equals(repay.getState()) ? "处理中" : "待还款")
                + (overdue > 0 ? "，已逾期" + overdue + "天" : ""));
        body.append("</table>");
        return html("还款详情", body.toString());
    }

    private String offlinePage(Map<String, String> p, boolean bank) {
        auth(p);
        StringBuilder body = new StringBuilder();
        body.append("<h3>").append(bank ? "银行转账还款" : "支付宝转账还款").append("</h3>");
        // The amount shown is the one the request sends, only escaped; this page does not compute
        // it.
        body.append("<p>请向以下账户转账 <b>").append(esc(p.get("repayAmount"))).append("</b> 元：</p><table>");
        if (bank) {
            row(body, "户名", "借款平台还款专户");
            row(body, "开户行", "中国工商银行北京朝阳支行");
            row(body, "账号", "6222 0000 1111 2222 333");
        } else {
            row(body, "支付宝账户", "repay@example.com");
            row(body, "户名", "借款平台还款专户");
        }
        body.append("</table><p>转账时请备注您的手机号。转账完成后上传转账凭证。</p>");
        body.append("<p><button onclick=\"").append(bank ? "repay.offlineBank()" : "repay.offlineZfb()")
                .append("\">我已转账，上传凭证</button></p>");
        return html(bank ? "银行转账还款" : "支付宝转账还款", body.toString());
    }

    /** The online payment page: shows the order; paying goes on to /reapal/pay/result. */
    private String payPage(Map<String, String> p) {
        Account account = auth(p);
        // orderNo is the period's id.
        Repay repay = repay(account, p.get("orderNo"));
        payable(loan(repay), repay);
        StringBuilder body = new StringBuilder();
        body.append("<h3>在线支付</h3><table>");
        row(body, "商品", p.get("title"));
        row(body, "说明", p.get("body"));
        row(body, "支付金额", money(repay.getRepayTotal().subtract(balance(repay))) + "元");
        // The confirm link sends the session back in the query, token URL-encoded, so the result
        // page can authenticate.
        body.append("</table><p><a href=\"/reapal/pay/result?orderNo=").append(repay.getId()).append("&userId=")
                .append(account.user.getId()).append("&token=").append(encode(account.user.getToken()))
                .append("\"><button>确认支付</button></a></p>");
        return html("在线支付", body.toString());
    }

    private String payResultPage(Map<String, String> p) {
        Account account = auth(p);
        Repay repay = repay(account, p.get("orderNo"));
        Loan loan = loan(repay);
        // Checked again, so opening the result page a second time shows a notice instead of paying
        // twice.
        payable(loan, repay);
        BigDecimal money = repay.getRepayTotal().subtract(balance(repay));
        paid(loan, repay, money);
        return html("支付成功", "<h3>支付成功</h3><p>已还第" + repay.getTerms() + "期 " + money(money) + "元。</p>"
                + "<p><button onclick=\"repayRb.closeActivity()\">完成</button></p>");
    }

    private static String html(String title, String body) {
        // Only the title is escaped here; body goes in as given, so callers escape their values,
        // as row() does.
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}table{border-collapse:collapse;width:100%}"
                + "td,th{border-bottom:1px solid #ddd;padding:6px;text-align:left}button{background:#db3c22;color:#fff;"
                + "border:0;padding:10px 24px;font-size:16px}</style></head><body>" + body + "</body></html>";
    }

    private static void row(StringBuilder body, String name, String value) {
        // Both cells are escaped, so names and user text can't add markup.
        body.append("<tr><th>").append(esc(name)).append("</th><td>").append(esc(value)).append("</td></tr>");
    }

    private static void scheduleTable(StringBuilder body, List<Repay> repays) {
        body.append("<h4>还款计划</h4><table><tr><th>期数</th><th>到期日</th><th>应还</th><th>本金</th><th>利息</th><th>管理费</th></tr>");
        for (Repay repay : repays) {
            body.append("<tr><td>").append(repay.getTerms()).append("</td><td>").append(day(repay.getPlayDate()))
                    .append("</td><td>").append(money(repay.getRepayTotal())).append("</td><td>").append(money(repay.getPrincipal()))
                    .append("</td><td>").append(money(repay.getInterest())).append("</td><td>").append(money(repay.getMonthFee()))
                    .append("</td></tr>");
        }
        body.append("</table>");
    }

    private static String applyStateText(String state) {
        if (isWaiting(state)) {
            return "综合评估中";
        } else if ("3".equals(state)) {
            return "审核确认中";
        } else if ("6".equals(state) || "8".equals(state)) {
            return "发放借款中";
        } else if ("10".equals(state) || "11".equals(state)) {
            return "申请成功";
        } else if ("1".equals(state)) {
            return "用户取消";
        } else if ("4".equals(state)) {
            return "审核拒绝";
        } else if ("5".equals(state)) {
            return "审核取消";
        }
        // An unknown state shows as empty text.
        return "";
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        // "&" goes first so the entities added by the later replacements aren't escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String money(BigDecimal money) {
        return money == null ? "" : money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String percent(Double rate) {
        // stripTrailingZeros can give exponent form (50.0 becomes 5E+1), so toPlainString prints
        // 50; e.g. 0.5 gives 50%.
        return rate == null ? "" : BigDecimal.valueOf(rate * 100).stripTrailingZeros().toPlainString() + "%";
    }

    private static String time(Long time) {
        // A new formatter on each call, in the default time zone, so no SimpleDateFormat is shared
        // between threads.
        return time == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static String day(Long time) {
        return time == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static String tail(String card) {
        // Cards shorter than four characters give empty text.
        return card == null || card.length() < 4 ? "" : card.substring(card.length() - 4);
    }

    // ------------------------------------------------------------------ helpers

    /** The account whose userId and token the request sends. */
    private Account auth(Map<String, String> p) {
        Account account = accounts.get(parseId(p.get("userId")));
        // Both userId and the current token must match; a bad id, a logout or a later login all
        // make it fail.
        if (account == null || account.user.getToken() == null || !account.user.getToken().equals(p.get("token"))) {
            throw new Refusal("登录已失效，请重新登录");
        }
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            // The first account with this phone; a null phone matches none.
            if (account.user.getPhone().equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private static void smsToken(Map<String, String> p) {
        if (!Constants.SMS_CODE_TOKEN.equals(p.get("token"))) {
            throw new Refusal("请求无效");
        }
    }

    private static String mobile(String phone) {
        phone = trim(phone);
        // After trimming, a 1 followed by exactly ten digits; eleven digits starting with any
        // other digit fail.
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refusal("请输入正确的手机号码");
        }
        return phone;
    }

    private static String password(String password) {
        // Length in chars, 6 to 16 inclusive; the content isn't checked.
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Refusal("请输入6-16位密码");
        }
        return password;
    }

    private void setPassword(Account account, String password) {
        // A new random salt on each set, so equal passwords get different hashes.
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        account.salt = hex(salt);
        account.passwordHash = hash(account.salt, password);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Salt and password are joined with ":" before hashing; login recomputes the same
            // string.
            return hex(digest.digest((salt + ":" + password).getBytes(UTF8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff keeps negative bytes at two hex digits, e.g. -1 becomes ff.
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private String newToken() {
        // 16 random bytes give 32 hex characters.
        byte[] token = new byte[16];
        random.nextBytes(token);
        return hex(token);
    }

    private void sendSms(String phone, String purpose, String what) {
        // Six digits, zero-padded: 42 becomes 000042.
        String code = String.format("%06d", random.nextInt(1000000));
        // One code per phone; a later send replaces the earlier code whatever its purpose.
        smsCodes.put(phone, new String[]{purpose, code});
        System.out.println("[短信] " + phone + "：" + what + " " + code);
    }

    /** Checks the code last sent to phone for purpose; a code serves once. */
    private void checkSms(String phone, String purpose, String code) {
        String[] sms = phone == null ? null : smsCodes.get(phone);
        // Purpose and code must both match; a wrong code leaves the stored one for another try.
        if (sms == null || !sms[0].equals(purpose) || !sms[1].equals(trim(code))) {
            throw new Refusal("验证码不正确");
        }
        // Removed only after success, so each code works once.
        smsCodes.remove(phone);
    }

    /** The picture in Base64, or null. */
    private static byte[] picture(String base64) {
        if (isBlank(base64)) {
            return null;
        }
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet;
            // empty or undecodable data gives null.
            byte[] data = Base64.getMimeDecoder().decode(base64);
            return data.length == 0 ? null : data;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps the picture and gives its address. */
    private String store(String root, byte[] data) {
        // The extension comes from the first byte only; data is never empty here because picture()
        // returns null for empty input.
        String name = newToken() + (data[0] == (byte) 0x89 ? ".png" : ".jpg");
        files.put(name, data);
        // The address uses the root taken from the request's Host header.
        return root + "/files/" + name;
    }

    private static Long parseId(String id) {
        try {
            // Trimmed first; null or non-numeric gives null, and lookups with a null id find
            // nothing.
            return id == null ? null : Long.valueOf(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(trim(value));
        } catch (RuntimeException e) {
            // -1 for any bad or missing value, so the callers' range checks refuse it.
            return -1;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String trim(String text) {
        return text == null ? null : text.trim();
    }

    private long nextId() {
        // Post-increment, so the first id handed out is 1.
        return nextId++;
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
