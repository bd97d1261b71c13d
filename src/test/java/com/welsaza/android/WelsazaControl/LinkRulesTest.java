/*
 * Drives Settings.decode directly with hand-built reply packets and checks three results: the
 * request it hands back, the static fields it fills, and the message numbers it posts to a
 * capturing handler. Each test starts from Harness.resetStatics, because Settings keeps its link
 * state in static fields that every instance shares. The handler keeps a copy of every message, so
 * posts() can list their what codes after the main looper is idled. The last test runs
 * ConnectionWatchdogThread against a BluetoothService whose send, sleep and loss hooks are
 * overridden to record a trace.
 */
package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the link rests on: Settings' packets and conversation, and the watchdog. */
@RunWith(RobolectricTestRunner.class)
public class LinkRulesTest
{
    /**
     * Messages the link posted, in arrival order; posts() reads only their what codes, and some
     * tests also read obj by index.
     */
    private final List<Message> posted = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A copy is kept because the looper recycles the original after dispatch, which would
            // clear its what and obj before the test reads them.
            posted.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp()
    {
        // Without the reset, flags or setpoints left by an earlier test would change which request
        // decode returns next.
        Harness.resetStatics();
    }

    /** What the link posted so far, by number ("2 2 14 "). */
    private String posts()
    {
        // Idling first delivers messages that were posted but not yet dispatched, so they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (Message m : posted) s.append(m.what).append(' ');
        return s.toString();
    }

    /**
     * Binary frame: a leading 1, the function, the start register, the count of data bytes, then
     * one byte per value; values above 127 wrap, so 255 is stored as -1.
     */
    private static byte[] reply(int function, int start, int... data)
    {
        byte[] p = new byte[4 + data.length];
        p[0] = 1;
        p[1] = (byte) function;
        p[2] = (byte) start;
        p[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) p[4 + i] = (byte) data[i];
        return p;
    }

    /** A status reply: registers 1..71, given as register, value pairs; the rest 0. */
    private static byte[] status(int... pairs)
    {
        // Pairs are indexed by register number, so register 1 lands in r[0]; status(8, 21) sets
        // r[7] to 21, and the reply starts at register 1.
        int[] r = new int[71];
        for (int i = 0; i < pairs.length; i += 2) r[pairs[i] - 1] = pairs[i + 1];
        return reply(1, 1, r);
    }

    private static byte[] text(String t)
    {
        // Function 3 carries text, one character code per data byte, from start 0.
        return reply(3, 0, t.chars().toArray());
    }

    private static byte[] decode(Settings s, byte[] reply)
    {
        return s.decode(reply, reply.length);
    }

    private static String ascii(byte[] p)
    {
        return new String(p, StandardCharsets.US_ASCII);
    }

    @Test
    public void packetFramingByMode()
    {
        Settings wifi = new Settings(handler, 1);
        Settings bluetooth = new Settings(handler, 0);
        assertArrayEquals(new byte[] {1, 1, 1, 71}, wifi.buildCommand(1, 1, 71, 0));
        assertArrayEquals(new byte[] {1, 2, 40, 1, 60}, wifi.buildCommand(2, 40, 1, 60));
        // Mode 0 writes each byte as two characters, '0' plus each nibble, and ends with a
        // carriage return; 60 is 0x3C and so becomes "3<".
        assertEquals("01010147\r", ascii(bluetooth.buildCommand(1, 1, 71, 0)));
        assertEquals("010228013<\r", ascii(bluetooth.buildCommand(2, 40, 1, 60)));
        // While wifiModuleSupported is set, a plain status reply straight after the reset is
        // answered with the text query WF?.
        assertArrayEquals(new byte[] {1, 3, 0, 3, 'W', 'F', '?'}, decode(wifiAsks(wifi), status()));
        assertEquals("0103000357463?\r", ascii(decode(wifiAsks(bluetooth), status())));
    }

    private static Settings wifiAsks(Settings s)
    {
        // The flag is static, so setting it through either instance affects both; returning s lets
        // the call wrap the argument.
        Settings.wifiModuleSupported = true;
        return s;
    }

    @Test
    public void statusReplyFillsTheFields()
    {
        Settings s = new Settings(handler, 1);
        // The worked values: register 9 at 0xF6 reads back as -10 (246 - 256), while register 7 at
        // 255 stays 255. The BCD clock bytes in registers 50 to 55 read back as their digits, so
        // 0x59 gives 59.
        decode(s, status(1, 2, 7, 255, 8, 21, 9, 0xF6, 10, 45, 34, 7, 40, 70, 41, 24, 42, 55,
                50, 0x59, 51, 0x23, 52, 7, 53, 0x31, 54, 0x12, 55, 0x24));
        assertEquals("2 255 21 -10 45 7 70 24 55", Settings.state + " " + Settings.roomTemperature + " " + Settings.channelTemperature
                + " " + Settings.outdoorTemperature + " " + Settings.humidity + " " + Settings.shelfId + " " + Settings.fanSpeed
                + " " + Settings.temperatureSetpoint + " " + Settings.humiditySetpoint);
        assertEquals("59 23 7 31 12 24", Settings.savedMinute + " " + Settings.savedHour + " " + Settings.savedWeekday + " "
                + Settings.savedDay + " " + Settings.savedMonth + " " + Settings.savedYear);
        assertEquals("1 1 1 1 1 1", Settings.stateChanged + " " + Settings.fanSpeedUpdated + " " + Settings.temperatureSetpointUpdated
                + " " + Settings.humiditySetpointUpdated + " " + Settings.channelTemperatureUpdated + " " + Settings.pendingFlag);
        // The first status reply posts 2 only; 14 waits for an archive reply (see the
        // first-exchange test).
        assertEquals("2 ", posts());

        Settings.stateChanged = Settings.fanSpeedUpdated = Settings.temperatureSetpointUpdated = 0;
        // Same state and setpoint but fan 70 to 80: only fanSpeedUpdated is raised, and register 9
        // at 255 is kept as 255 rather than read as -1.
        decode(s, status(1, 2, 9, 255, 40, 80, 41, 24));
        assertEquals(255, Settings.outdoorTemperature);
        assertEquals("0 1 0", Settings.stateChanged + " " + Settings.fanSpeedUpdated + " " + Settings.temperatureSetpointUpdated);
        decode(s, status(36, 1));
        decode(s, status(36, 1));
        decode(s, status(36, 0));
        // The three replies add 10, 10, 11 and 2 to the list: 10 after each reply with register 36
        // at 1, even when repeated, and 11 once it returns to 0.
        assertEquals("2 2 10 10 11 2 ", posts());
    }

    @Test
    public void archiveTextAndErrorReplies()
    {
        Settings s = new Settings(handler, 1);
        // 60 registers from 72 are ten records of six values: code, hour, minute, day, month and
        // year.
        int[] archive = new int[60];
        int[] newest = {13, 14, 30, 15, 11, 24}, oldest = {11, 8, 5, 3, 2, 23};
        System.arraycopy(newest, 0, archive, 0, 6);
        System.arraycopy(oldest, 0, archive, 54, 6);
        // The first six values fill alarm1 and the last six fill alarm10.
        decode(s, reply(1, 72, archive));
        assertEquals("13 14 30 15 11 24", Settings.alarm1Code + " " + Settings.alarm1Hour + " " + Settings.alarm1Minute + " "
                + Settings.alarm1Day + " " + Settings.alarm1Month + " " + Settings.alarm1Year);
        assertEquals("11 8 5 3 2 23", Settings.alarm10Code + " " + Settings.alarm10Hour + " " + Settings.alarm10Minute + " "
                + Settings.alarm10Day + " " + Settings.alarm10Month + " " + Settings.alarm10Year);

        decode(s, text("2,Home,12345678,6,3,admin,"));
        decode(s, text("WF,OK"));
        // A comma-separated text reply posts 6 with the text itself as obj; "WF,OK" posts 13 with
        // the saved notice.
        assertEquals("6 13 ", posts());
        assertEquals("2,Home,12345678,6,3,admin,", posted.get(0).obj);
        assertEquals("Настройки Wi-Fi модуля сохранены", posted.get(1).obj);

        // With no password stored, function 129 gets no request back and posts 17; once
        // devicePassword is set, the same reply is answered with the text "PW,<password>".
        assertNull(decode(s, reply(129, 1)));
        assertEquals("6 13 17 ", posts());
        Settings.devicePassword = "1234";
        assertArrayEquals(text("PW,1234"), decode(s, reply(129, 1)));
        // "PW,1" is answered with a function 1 read and keeps the password; "PW,0" gets no
        // request, clears the password and posts 17 again.
        assertEquals(1, decode(s, text("PW,1"))[1]);
        assertEquals("1234", Settings.devicePassword);
        assertNull(decode(s, text("PW,0")));
        assertEquals("", Settings.devicePassword);
        assertEquals("6 13 17 17 ", posts());
    }

    /** A reply to each request as the controller gives it, with empty timer frames. */
    private static byte[] answer(byte[] request)
    {
        // The mask is needed because start registers above 127, such as 137, are negative as
        // bytes.
        int function = request[1], start = request[2] & 255;
        // A read at register 1 gets an empty status; any other function 1 read gets an empty
        // 60-register archive.
        if (function == 1) return start == 1 ? status() : reply(1, 72, new int[60]);
        if (function == 3) return text("WF,OK");
        if (function == 4) return reply(4, start, new int[24]);
        // Writes are echoed back with no data.
        return reply(function, start);
    }

    @Test
    public void pendingWritesGoInOrder()
    {
        Settings s = new Settings(handler, 1);
        // Queues one change of each kind: power, fan, setpoints, the clock (BCD, already
        // converted), the Wi-Fi command, a Wednesday timer task, and a timer read.
        Settings.powerCommand = 3;
        Settings.powerSendFlag = Settings.powerCommandFlag = 1;
        Settings.fanSpeed = 60;
        Settings.fanSpeedChanged = 1;
        Settings.temperatureSetpoint = 24;
        Settings.temperatureSetpointChanged = 1;
        Settings.humiditySetpoint = 55;
        Settings.humiditySetpointChanged = 1;
        Settings.minute = 0x30;
        Settings.hour = 0x12;
        Settings.weekday = 3;
        Settings.day = 0x15;
        Settings.month = 0x06;
        Settings.year = 0x24;
        Settings.bcdConverted = 1;
        Settings.wifiCommand = "WF,1,Home,12345678,0,0,admin,,";
        Settings.dialogConfirmed = true;
        Settings.wifiModuleSupported = true;
        WeekSchedule.day3.add(new ScheduleSettings(7, 30, 1, 0));
        WeekSchedule.update();
        Settings.timerRequest = 1;

        List<byte[]> sent = new ArrayList<>();
        StringBuilder order = new StringBuilder();
        // Starts from a status reply and feeds each request's canned answer back into decode,
        // stopping after 40 requests.
        for (byte[] request = decode(s, status()); sent.size() < 40; request = decode(s, answer(request)))
        {
            sent.add(request);
            // Text requests are recorded by their text after the 4-byte header, all others by
            // start register.
            order.append(request[1]).append(':').append(request[1] == 3 ? ascii(request).substring(4) : request[2] & 255).append(' ');
        }
        // The order: power 43, fan 40, setpoint 41, humidity 42, clock 50, the Wi-Fi command, WF?,
        // then 14 timer writes at 137, 143 ... 215, the same 14 reads, and then status and archive
        // polls in turn.
        StringBuilder expected = new StringBuilder("2:43 2:40 2:41 2:42 2:50 3:WF,1,Home,12345678,0,0,admin,, 3:WF? ");
        for (int n = 0; n < 14; n++) expected.append("5:").append(137 + 6 * n).append(' ');
        for (int n = 0; n < 14; n++) expected.append("4:").append(137 + 6 * n).append(' ');
        expected.append("1:1 1:72 1:1 1:72 1:1 ");
        assertEquals(expected.toString(), order.toString());
        assertEquals("3 60 24 55", sent.get(0)[4] + " " + sent.get(1)[4] + " " + sent.get(2)[4] + " " + sent.get(3)[4]);
        // The clock write sends six registers from 50, in the order minute, hour, weekday, day,
        // month and year, as the BCD bytes set above.
        assertEquals("[1, 2, 50, 6, 48, 18, 3, 21, 6, 36]", Arrays.toString(sent.get(4)));
        // Two frames per weekday put Wednesday's first frame fifth; its first entry is value 0,
        // action 1, minute 0x30, hour 7.
        assertEquals("[0, 1, 48, 7]", Arrays.toString(Arrays.copyOfRange(sent.get(7 + 4), 4, 8)));
        assertEquals(0, Settings.powerCommandFlag);
        assertEquals(0, Settings.timerRequest);
        // The timer reads end by posting 7.
        assertTrue((" " + posts()).contains(" 7 "));
    }

    @Test
    public void timerFramesFillTheWeek()
    {
        Settings s = new Settings(handler, 1);
        // This Sunday task should be dropped, because every frame read back for day 7 is empty.
        WeekSchedule.day7.add(new ScheduleSettings(1, 1, 2, 0));
        Settings.timerRequest = 1;
        byte[] request = decode(s, status());
        for (int n = 0; n < 14; n++)
        {
            // Each read asks for the next frame at 137 + 6n with a fourth byte of 0.
            assertArrayEquals(new byte[] {1, 4, (byte) (137 + 6 * n), 0}, request);
            int[] frame = new int[24];
            // Entries are four bytes each: value, action, BCD minute, BCD hour. Entries that share
            // a time merge into one task, so 07:30 gives switch on plus 23°C, and 22:15 gives
            // speed 40.
            if (n == 4) frame = Arrays.copyOf(new int[] {0, 1, 0x30, 0x07, 23, 3, 0x30, 0x07, 0, 0, 0, 0, 40, 4, 0x15, 0x22}, 24);
            if (n == 5) frame = Arrays.copyOf(new int[] {0, 2, 0x00, 0x23}, 24);
            request = decode(s, reply(4, 137 + 6 * n, frame));
        }
        assertEquals(0, Settings.timerRequest);
        assertTrue(WeekSchedule.day7.isEmpty());
        // Frame 5 adds a 23:00 switch-off, giving three Wednesday tasks in time order.
        assertEquals(3, WeekSchedule.day3.size());
        assertEquals("07:30\nВключить установку\nТемпература: 23°C", WeekSchedule.day3.get(0).formatTime() + "\n" + WeekSchedule.day3.get(0).describe());
        assertEquals("22:15 Скорость: 40%", WeekSchedule.day3.get(1).formatTime() + " " + WeekSchedule.day3.get(1).describe());
        assertEquals("23:00 Выключить установку", WeekSchedule.day3.get(2).formatTime() + " " + WeekSchedule.day3.get(2).describe());
        assertTrue(WeekSchedule.hasActiveTasks());
        assertEquals("2 7 ", posts());
    }

    @Test
    public void localChangeIsKeptUntilSent()
    {
        Settings s = new Settings(handler, 1);
        decode(s, status(40, 50, 41, 22, 42, 50));
        Settings.fanSpeed = 60;
        Settings.fanSpeedChanged = 1;
        Settings.temperatureSetpoint = 23;
        Settings.temperatureSetpointChanged = 1;
        // Fan and setpoint were changed locally but not yet sent, so the reply's 50 and 22 do not
        // replace them; humidity, which was not changed, takes the reply's 45.
        byte[] request = decode(s, status(40, 50, 41, 22, 42, 45));
        assertEquals("60 23 45", Settings.fanSpeed + " " + Settings.temperatureSetpoint + " " + Settings.humiditySetpoint);
        assertArrayEquals(new byte[] {1, 2, 40, 1, 60}, request);
        // The fan write is echoed as 60 in this reply, so the next request writes the setpoint.
        assertArrayEquals(new byte[] {1, 2, 41, 1, 23}, decode(s, status(40, 60, 41, 22, 42, 45)));
        assertEquals("60 23", Settings.fanSpeed + " " + Settings.temperatureSetpoint);
        // Once sent, the setpoint follows the controller again: 21 replaces 23.
        decode(s, status(40, 60, 41, 21, 42, 45));
        assertEquals("60 21", Settings.fanSpeed + " " + Settings.temperatureSetpoint);
    }

    @Test
    public void firstExchangeNeedsStatusAndArchive()
    {
        Settings s = new Settings(handler, 1);
        byte[] archive = reply(1, 72, new int[60]);
        // An archive before any status does not count, so the link is not ready until a status
        // reply is followed by an archive reply.
        decode(s, archive);
        decode(s, status());
        assertFalse(Settings.connectionReady);
        decode(s, archive);
        assertTrue(Settings.connectionReady);
        decode(s, status());
        decode(s, archive);
        // 14 is posted once, when the link becomes ready; later pairs post only 2.
        assertEquals("2 14 2 ", posts());
        // Clearing the flag and the counter makes the next status and archive pair post 14 again.
        Settings.connectionReady = false;
        Settings.connectionCounter = 0;
        decode(s, status());
        decode(s, archive);
        assertEquals("2 14 2 2 14 ", posts());
    }

    @Test
    public void watchdogReportsTheLinkLostAfterFourMissedReplies() throws InterruptedException
    {
        StringBuilder events = new StringBuilder();
        BluetoothService link = new BluetoothService(new Settings(handler, 1), handler, 1, null)
        {
            int sleeps;

            @Override
            public void send(byte[] data)
            {
                events.append('S');
            }

            @Override
            public void sleepMillis(int ms)
            {
                events.append('.');
                // Only the fourth sleep sees a reply; every other round goes unanswered.
                if (++sleeps == 4) Settings.responseReceived = true;
            }

            @Override
            public void onConnectionLost()
            {
                events.append('L');
                super.onConnectionLost();
            }
        };
        // Marks the link as connected before the watchdog starts.
        link.connectionState = 1;
        ConnectionWatchdogThread watchdog = new ConnectionWatchdogThread(link);
        watchdog.start();
        // The timeout keeps a watchdog that never stops from hanging the test.
        watchdog.join(5000);
        // Each round is a send and then a sleep; the single reply at the fourth sleep is followed
        // by an extra sleep, then rounds with no reply lead to onConnectionLost and one last send.
        assertEquals("S.S.S.S..S.S.S.LS", events.toString());
        assertEquals(0, link.connectionState);
        assertEquals(1, link.getState());
        // The loss leaves connectionState at 0 and getState at 1, and posts message 1.
        assertEquals("1 ", posts());
    }
}
