/*
 * ControllerStandIn: a stand-in for the air-handling unit's controller and its Wi-Fi module, written from the
 * link's packets and register map that the app's Settings speaks (README). It is NOT the real device and runs no real
 * device code: it only answers the app's packets with a small model of the controller's state (256 one-byte
 * registers, the 14 timer frames, the Wi-Fi module's settings and device password, a clock with an offset, a 30 s
 * warm-up), each reply about 100 ms after its request, as a serial controller would.
 *
 * Used by the app's tests (compiled from the source root stubs/; tests call listen/serve and read or set its state)
 * and by the README's start command, e.g.
 *   java stubs/controller/ControllerStandIn.java --address 127.0.0.1 --port 502 [--password P] [--state N]
 *        [--alarm code,hour,minute,day,month,year ...] [--wifi "mode,ssid,password,channel,security,login,devpwd"]
 * Transports: TCP in raw framing (the Wi-Fi module), or one connection on given streams in the Bluetooth text framing
 * (each byte as '0'+high nibble, '0'+low nibble, a CR after the packet).
 */
package controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControllerStandIn {
    private final int[] regs = new int[256];
    private final byte[][] frames = new byte[256][];      // only the 14 timer frames are non-null
    private final String[] wifi = {"2", "WELSAZA", "12345678", "6", "3", "admin", ""}; // [6] is the device password
    private final List<Conn> conns = new ArrayList<>();    // in connection order: the first one is in control
    private long clockOffset;                              // seconds added to the machine's clock
    private int weekdayShift;                              // days added to the clock's weekday
    private long warmupEnd;                                // when the warm-up ends (ms); 0 while not counting
    private ServerSocket server;

    private static final class Conn {
        final Socket socket;
        final InputStream in;
        final OutputStream out;
        final boolean text;
        boolean authed;
        Thread thread;

        Conn(Socket socket, InputStream in, OutputStream out, boolean text) {
            this.socket = socket;
            this.in = in;
            this.out = out;
            this.text = text;
        }
    }

    public ControllerStandIn() {
        int[][] start = {{1, 0}, {2, 1}, {4, 70}, {5, 60}, {6, 0}, {7, 255}, {8, 21}, {9, 255}, {10, 45}, {11, 255},
                {30, 1}, {31, 10}, {32, 130}, {33, 1}, {34, 7}, {35, 1}, {40, 50}, {41, 22}, {42, 50}};
        for (int[] s : start) regs[s[0]] = s[1];
        for (int d = 0; d < 7; d++) {
            frames[137 + 12 * d] = new byte[24];
            frames[143 + 12 * d] = new byte[24];
        }
    }

    // ---- test-facing state access ----

    public synchronized int register(int n) {
        return value(n);
    }

    public synchronized void setRegister(int n, int value) {
        write(n, new int[]{value & 255});
    }

    public synchronized String wifiSettings() {
        return String.join(",", wifi);
    }

    /** A copy of timer frame 137+12*(d-1) or 143+12*(d-1); null for any other number. */
    public synchronized byte[] timerFrame(int frame) {
        return frame >= 0 && frame < 256 && frames[frame] != null ? frames[frame].clone() : null;
    }

    /** Sets the device password (the last Wi-Fi settings field); null or "" means none. */
    public synchronized void setPassword(String p) {
        wifi[6] = p == null ? "" : p;
    }

    /** Records an alarm as the newest (registers 72..77); older ones shift toward 126..131. */
    public synchronized void addAlarm(int code, int hour, int minute, int day, int month, int year) {
        System.arraycopy(regs, 72, regs, 78, 54);
        int[] a = {code, hour, minute, day, month, year % 100};
        for (int i = 0; i < 6; i++) regs[72 + i] = a[i] & 255;
    }

    // ---- registers ----

    private int value(int n) {
        tick();
        if (n >= 50 && n <= 55) return clock()[n - 50];
        return regs[n];
    }

    /** Warm-up: while state is 1, register 3 counts the seconds left; at 0 the state becomes 2. */
    private void tick() {
        if (regs[1] != 1) {
            warmupEnd = 0;
            return;
        }
        long now = System.currentTimeMillis();
        if (warmupEnd == 0) warmupEnd = now + regs[3] * 1000L;
        long left = (warmupEnd - now + 999) / 1000;
        if (left <= 0) {
            regs[1] = 2;
            regs[3] = 0;
            warmupEnd = 0;
        } else {
            regs[3] = (int) left;
        }
    }

    private void write(int start, int[] data) {
        tick();
        int[] clock = null;
        boolean weekday = false;
        for (int k = 0; k < data.length; k++) {
            int n = start + k, v = data[k] & 255;
            if (n >= 50 && n <= 55) {
                if (clock == null) clock = clock();
                clock[n - 50] = v;
                weekday |= n == 52;
            } else if (n == 43) {
                if (v == 1) { regs[1] = 1; regs[3] = 30; warmupEnd = 0; }
                if (v == 2) { regs[1] = 2; regs[3] = 0; }
                if (v == 3) { regs[1] = 0; regs[3] = 0; }
            } else {
                if (n == 1 || n == 3) warmupEnd = 0;
                regs[n] = v;
            }
        }
        if (clock != null) setClock(clock, weekday);
        tick(); // a warm-up starts counting at once
    }

    /** Registers 50..55: minute, hour, weekday (1 Monday), day, month, year % 100; BCD but the weekday. */
    private int[] clock() {
        LocalDateTime t = LocalDateTime.now().plusSeconds(clockOffset);
        int wd = (t.getDayOfWeek().getValue() - 1 + weekdayShift) % 7 + 1;
        return new int[]{bcd(t.getMinute()), bcd(t.getHour()), wd, bcd(t.getDayOfMonth()), bcd(t.getMonthValue()),
                bcd(t.getYear() % 100)};
    }

    private void setClock(int[] r, boolean weekday) {
        try {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime t = LocalDateTime.of(2000 + unbcd(r[5]), unbcd(r[4]), unbcd(r[3]), unbcd(r[1]), unbcd(r[0]),
                    now.plusSeconds(clockOffset).getSecond());
            clockOffset = Duration.between(now, t).getSeconds();
            if (weekday) weekdayShift = Math.floorMod(r[2] - t.getDayOfWeek().getValue(), 7);
        } catch (DateTimeException e) {
            // an impossible date or time changes nothing
        }
    }

    private static int bcd(int v) {
        return (v / 10) << 4 | v % 10;
    }

    private static int unbcd(int v) {
        return (v >> 4) * 10 + (v & 15);
    }

    // ---- packets ----

    /** Answers one packet [1][function][start][count][data] from connection c. */
    private synchronized byte[] handle(Conn c, byte[] p) {
        int f = p[1] & 255, s = p[2] & 255, n = p[3] & 255;
        boolean control = !conns.isEmpty() && conns.get(0) == c;
        if (f == 3) return text(c, control, new String(p, 4, n, StandardCharsets.US_ASCII));
        if (!wifi[6].isEmpty() && !c.authed) return error(f, s);
        switch (f) {
            case 1: {
                if (s + n > 256) return error(f, s);
                byte[] r = Arrays.copyOf(p, 4 + n);
                for (int i = 0; i < n; i++) r[4 + i] = (byte) (s + i == 36 && !control ? 1 : value(s + i));
                return r;
            }
            case 2: {
                if (s + n > 256) return error(f, s);
                int[] d = new int[n];
                for (int i = 0; i < n; i++) d[i] = p[4 + i] & 255;
                if (control) write(s, d);
                return new byte[]{1, 2, (byte) s, 0};
            }
            case 4: {
                if (frames[s] == null) return error(f, s);
                byte[] r = {1, 4, (byte) s, 24};
                r = Arrays.copyOf(r, 28);
                System.arraycopy(frames[s], 0, r, 4, 24);
                return r;
            }
            case 5: {
                if (frames[s] == null || n != 24) return error(f, s);
                if (control) System.arraycopy(p, 4, frames[s], 0, 24);
                return new byte[]{1, 5, (byte) s, 0};
            }
            default:
                return error(f, s);
        }
    }

    private byte[] text(Conn c, boolean control, String t) {
        if (t.equals("WF?")) return textReply(String.join(",", wifi));
        if (t.startsWith("WF,")) {
            if (control && (wifi[6].isEmpty() || c.authed)) {
                String[] v = t.substring(3).split(",", -1);
                for (int i = 0; i < 7 && i < v.length; i++) wifi[i] = v[i];
                c.authed = true; // the connection that set the new password keeps its access
            }
            return textReply("WF,OK");
        }
        if (t.startsWith("PW,")) {
            boolean ok = t.substring(3).equals(wifi[6]);
            if (ok) c.authed = true;
            return textReply(ok ? "PW,1" : "PW,0");
        }
        return error(3, 0);
    }

    private static byte[] textReply(String t) {
        byte[] a = t.getBytes(StandardCharsets.US_ASCII);
        int len = Math.min(a.length, 255);
        byte[] r = Arrays.copyOf(new byte[]{1, 3, 0, (byte) len}, 4 + len);
        System.arraycopy(a, 0, r, 4, len);
        return r;
    }

    private static byte[] error(int f, int s) {
        return new byte[]{1, (byte) (f + 128), (byte) s, 0};
    }

    // ---- transports ----

    /** Listens on TCP (raw framing, the Wi-Fi module); each accepted connection is served on its own thread. */
    public void listen(String address, int port) {
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new java.net.InetSocketAddress(InetAddress.getByName(address), port));
            synchronized (this) { server = ss; }
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = ss.accept();
                        s.setTcpNoDelay(true);
                        open(s, s.getInputStream(), s.getOutputStream(), false);
                    }
                } catch (IOException e) {
                    // server closed
                }
            }, "stand-in accept");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves one connection on the given streams in the Bluetooth text framing, on its own thread. */
    public void serve(InputStream in, OutputStream out) {
        open(null, in, out, true);
    }

    /** Closes the server and every connection; the state is kept. */
    public void stop() {
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<>(conns);
            try { if (server != null) server.close(); } catch (IOException e) { /* already closed */ }
            server = null;
        }
        for (Conn c : all) {
            close(c);
            c.thread.interrupt();
        }
    }

    private void open(Socket s, InputStream in, OutputStream out, boolean text) {
        Conn c = new Conn(s, in, out, text);
        c.thread = new Thread(() -> {
            try {
                loop(c);
            } catch (IOException | InterruptedException e) {
                // the link dropped or stop() was called
            } finally {
                close(c);
            }
        }, "stand-in connection");
        c.thread.setDaemon(true);
        synchronized (this) { conns.add(c); }
        c.thread.start();
    }

    private void close(Conn c) {
        synchronized (this) { conns.remove(c); }
        try {
            if (c.socket != null) c.socket.close();
            c.in.close();
            c.out.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void loop(Conn c) throws IOException, InterruptedException {
        byte[] raw = new byte[512], pending = new byte[4096];
        int len = 0, high = -1;
        for (int r; (r = c.in.read(raw)) >= 0; ) {
            for (int k = 0; k < r; k++) {
                int b = raw[k] & 255;
                if (len == pending.length) len = 0; // garbage without a packet: drop it
                if (!c.text) {
                    pending[len++] = (byte) b;
                } else if (b == 13) { // CR ends a text-framed packet; anything left over is dropped
                    packets(c, pending, len);
                    len = 0;
                    high = -1;
                } else if (high < 0) {
                    high = (b - '0') & 15;
                } else {
                    pending[len++] = (byte) (high << 4 | (b - '0') & 15);
                    high = -1;
                }
            }
            if (!c.text) { // raw: keep a partial packet for the next read
                int used = packets(c, pending, len);
                System.arraycopy(pending, used, pending, 0, len - used);
                len -= used;
            }
        }
    }

    /** Answers every whole packet in p[0..len) (data length 0 for functions 1 and 4, else count); returns bytes used. */
    private int packets(Conn c, byte[] p, int len) throws IOException, InterruptedException {
        int at = 0;
        while (len - at >= 4) {
            if (p[at] != 1) {
                at++;
                continue;
            }
            int f = p[at + 1] & 255, need = 4 + (f == 1 || f == 4 ? 0 : p[at + 3] & 255);
            if (len - at < need) break;
            byte[] packet = Arrays.copyOfRange(p, at, at + need);
            at += need;
            Thread.sleep(100); // a serial controller answers after about 100 ms
            byte[] reply = handle(c, packet);
            if (c.text) {
                byte[] t = new byte[reply.length * 2 + 1];
                for (int i = 0; i < reply.length; i++) {
                    t[2 * i] = (byte) ('0' + (reply[i] >> 4 & 15));
                    t[2 * i + 1] = (byte) ('0' + (reply[i] & 15));
                }
                t[t.length - 1] = 13;
                reply = t;
            }
            c.out.write(reply);
            c.out.flush();
        }
        return at;
    }

    // ---- command line ----

    public static void main(String[] args) throws InterruptedException {
        String address = "127.0.0.1";
        int port = 502;
        ControllerStandIn s = new ControllerStandIn();
        List<int[]> alarms = new ArrayList<>();
        String password = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--address": address = v; break;
                case "--port": port = Integer.parseInt(v); break;
                case "--password": password = v; break;
                case "--state": {
                    int n = Integer.parseInt(v);
                    if (n == 1) s.setRegister(3, 30); // before the state, so the warm-up counts from 30
                    s.setRegister(1, n);
                    break;
                }
                case "--alarm": alarms.add(Arrays.stream(v.split(",")).mapToInt(x -> Integer.parseInt(x.trim())).toArray()); break;
                case "--wifi": {
                    String[] w = v.split(",", -1);
                    synchronized (s) { for (int k = 0; k < 7 && k < w.length; k++) s.wifi[k] = w[k]; }
                    break;
                }
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (password != null) s.setPassword(password);
        for (int i = alarms.size() - 1; i >= 0; i--) { // given newest first, so add the oldest first
            int[] a = alarms.get(i);
            s.addAlarm(a[0], a[1], a[2], a[3], a[4], a[5]);
        }
        s.listen(address, port);
        System.out.println("ControllerStandIn (a stand-in, not the real controller) listening on " + address + ":" + port);
        Thread.currentThread().join();
    }
}
