/*
 * Holds the controller's registers and the display's flags as static fields that other classes
 * read and set. An instance drives a request and reply loop. decode takes a reply (byte 1
 * function, byte 2 start register, byte 3 count, then data) and stores the status, alarm archive,
 * timer frames or text it carries, posting handler messages. next then picks the single request to
 * write back: user changes first, then the clock, Wi-Fi text, timer writes and timer reads, and
 * otherwise an alternating status and archive poll.
 */
package com.welsaza.android.WelsazaControl;

import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The controller's state as static fields, and an instance that speaks the link's protocol: decode
 * takes each reply and returns the next request to write back.
 */
public class Settings
{
    // Registers read from the controller
    public static int state, heaterType, warmupTime, waterSetpointRaw, waterTemperatureRaw, valvePosition;
    public static int roomTemperature, channelTemperature, outdoorTemperature, humidity, recuperatorTemperature;
    public static int output1Mode, output1Level, output2Mode, output2Level, output3Mode, output3Level, output4Mode, output4Level;
    public static int electricHeaterLevel, totalHeaterPower, stage1Power, stage2Power, stage3Power, stage4Power;
    public static int stage2Enabled, stage3Enabled, stage4Enabled, purgeTime, fanSpeedControl, minFanSpeed, maxSetpointRaw;
    public static int shelfModel, shelfId, fanSpeed, temperatureSetpoint, humiditySetpoint;
    /**
     * The controller's clock, taken from status registers 50 to 55.
     */
    public static int savedMinute, savedHour, savedWeekday, savedDay, savedMonth, savedYear;
    /**
     * setAlarm and getAlarm reach these fields by building the name "alarm" + n + part, so
     * renaming one breaks those calls only at run time.
     */
    public static int alarm1Code, alarm1Hour, alarm1Minute, alarm1Day, alarm1Month, alarm1Year;
    public static int alarm2Code, alarm2Hour, alarm2Minute, alarm2Day, alarm2Month, alarm2Year;
    public static int alarm3Code, alarm3Hour, alarm3Minute, alarm3Day, alarm3Month, alarm3Year;
    public static int alarm4Code, alarm4Hour, alarm4Minute, alarm4Day, alarm4Month, alarm4Year;
    public static int alarm5Code, alarm5Hour, alarm5Minute, alarm5Day, alarm5Month, alarm5Year;
    public static int alarm6Code, alarm6Hour, alarm6Minute, alarm6Day, alarm6Month, alarm6Year;
    public static int alarm7Code, alarm7Hour, alarm7Minute, alarm7Day, alarm7Month, alarm7Year;
    public static int alarm8Code, alarm8Hour, alarm8Minute, alarm8Day, alarm8Month, alarm8Year;
    public static int alarm9Code, alarm9Hour, alarm9Minute, alarm9Day, alarm9Month, alarm9Year;
    public static int alarm10Code, alarm10Hour, alarm10Minute, alarm10Day, alarm10Month, alarm10Year;

    // Display flags: 1 while the display has not shown the new value
    public static int pendingFlag, stateChanged, temperatureSetpointUpdated, humiditySetpointUpdated, humidityUpdated;
    public static int fanSpeedUpdated, channelTemperatureUpdated, roomTemperatureUpdated;
    public static int dirtyPower, dirtySecurity, dirtyHost, dirtyName, dirtyModel, dirtyVersion, dirtyHistory, dirtySettings;
    public static int dirtyMode, dirtyTimer, dirtyLed, dirtyFont, dirtyWifi, dirtyBt, dirtyDemo;

    // Changes made by the user, waiting to be sent
    public static int powerCommand, powerCommandFlag, powerSendFlag, fanSpeedChanged, temperatureSetpointChanged, humiditySetpointChanged;
    // The set-time dialog's edit values, packed as BCD once bcdConverted is 1
    public static int minute, hour, weekday, day, month, year, radix, bcdVersion, bcdConverted;
    /**
     * timerRequest 1 asks next to read the week, and readTimer sets it back to 0 after the 14th
     * frame. connectionCounter counts status replies, with 0 meaning none yet on this connection.
     */
    public static int timerRequest, resetFlag, connectionCounter;
    /**
     * connectionReady is set only by checkReady and is not cleared in this class.
     */
    public static boolean responseReceived, connectionReady, wifiModuleSupported, dialogConfirmed;
    public static String wifiCommand = "";
    /** The device password, kept per MAC. */
    public static String devicePassword = "";

    private final Handler handler;
    private final int connectionMode;
    /**
     * The 14 timer frames built from the week, sent one per reply.
     */
    private final ArrayList<byte[]> timerWrites = new ArrayList<byte[]>();
    /**
     * -1 when no timer read is in progress. Otherwise 0 to 13, the frame being requested.
     */
    private int timerIndex = -1;
    /**
     * archiveNext flips on each poll. otherControl is register 36 from the previous status.
     */
    private boolean wifiAsked, archiveReceived, otherControl, archiveNext;

    public Settings(Handler handler, int connectionMode)
    {
        this.handler = handler;
        this.connectionMode = connectionMode;
    }

    /** Frame number of the n-th of the 14 timer frames: two a day, Monday first. */
    static int timerFrame(int n)
    {
        // Day d's frames are n = 2(d-1) and 2(d-1)+1. For example n=0 gives 137, n=1 gives 143,
        // n=2 gives 149 and n=13 gives 215.
        return 137 + 12 * (n / 2) + 6 * (n % 2);
    }

    static int fromBcd(int value)
    {
        // 0x59 gives 59. Nibbles are not checked, so 0x1A gives 20.
        return (value >> 4) * 10 + (value & 0xF);
    }

    /** One packet; Bluetooth sends each byte as two characters and a CR after the packet. */
    private byte[] frame(int function, int start, int count, byte[] data)
    {
        // Header: 1, the function, the start register and the count, followed by the data.
        byte[] raw = new byte[4 + data.length];
        raw[0] = 1;
        raw[1] = (byte) function;
        raw[2] = (byte) start;
        raw[3] = (byte) count;
        System.arraycopy(data, 0, raw, 4, data.length);
        if (connectionMode != 0) return raw;
        // Each nibble is added to '0', so values above 9 come out as ':' to '?'. The byte 0x2B
        // becomes "2;". A header with no data becomes 9 bytes, CR included.
        byte[] text = new byte[raw.length * 2 + 1];
        for (int i = 0; i < raw.length; i++)
        {
            text[2 * i] = (byte) ('0' + ((raw[i] >> 4) & 0xF));
            text[2 * i + 1] = (byte) ('0' + (raw[i] & 0xF));
        }
        text[text.length - 1] = 13;
        return text;
    }

    public byte[] buildCommand(int function, int start, int count, int value)
    {
        // Only function 2 carries a data byte, cut to its low 8 bits. Other functions send the
        // header alone, with count as the number of registers asked for.
        return frame(function, start, count, function == 2 ? new byte[] {(byte) value} : new byte[0]);
    }

    private byte[] text(String command)
    {
        // Characters outside US-ASCII become '?'. The count byte is the text's length, cut to 8
        // bits.
        byte[] data = command.getBytes(StandardCharsets.US_ASCII);
        return frame(3, 0, data.length, data);
    }

    private void post(int what, Object obj)
    {
        handler.obtainMessage(what, 1, -1, obj).sendToTarget();
    }

    /** Takes one reply and returns the request to write back, or null. */
    public byte[] decode(byte[] packet, int length)
    {
        // Anything shorter than the 4-byte header is ignored, and no request is returned.
        if (packet == null || length < 4) return null;
        responseReceived = true;
        int function = packet[1] & 0xFF;
        int start = packet[2] & 0xFF;
        // count is clipped to the bytes actually received, so the data copy below stays inside
        // length.
        int count = Math.min(packet[3] & 0xFF, length - 4);
        // Until the first status of a connection, wifiAsked is cleared, so "WF?" is asked again on
        // each new connection.
        if (!connectionReady && connectionCounter == 0) wifiAsked = false;
        if (function >= 128)
        {
            // Refused while the device waits for its password
            if (!devicePassword.isEmpty()) return text("PW," + devicePassword);
            post(17, null);
            return null;
        }
        int[] data = new int[count];
        for (int i = 0; i < count; i++) data[i] = packet[4 + i] & 0xFF;
        if (function == 1 && start == 1) readStatus(data);
        if (function == 1 && start == 72) readArchive(data);
        if (function == 4) readTimer(start, data);
        if (function == 3)
        {
            String reply = new String(packet, 4, count, StandardCharsets.US_ASCII);
            // "PW,0" clears the stored password, posts 17 and ends without a next request.
            if (reply.equals("PW,0"))
            {
                devicePassword = "";
                post(17, null);
                return null;
            }
            // Other "PW," replies are not shown, and any other text goes to the handler as message
            // 6.
            if (reply.startsWith("WF,OK")) post(13, "Настройки Wi-Fi модуля сохранены");
            else if (!reply.startsWith("PW,")) post(6, reply);
        }
        // next always builds a frame, so every reply that gets this far is answered with a
        // request.
        return next();
    }

    private byte[] next()
    {
        // One request per reply, in this order of priority. Flags set together are therefore sent
        // over several replies, and each flag is cleared when its frame is built, before any
        // answer arrives.
        if (powerSendFlag == 1)
        {
            powerSendFlag = 0;
            powerCommandFlag = 0;
            return buildCommand(2, 43, 1, powerCommand);
        }
        if (fanSpeedChanged == 1)
        {
            fanSpeedChanged = 0;
            return buildCommand(2, 40, 1, fanSpeed);
        }
        if (temperatureSetpointChanged == 1)
        {
            temperatureSetpointChanged = 0;
            return buildCommand(2, 41, 1, temperatureSetpoint);
        }
        if (humiditySetpointChanged == 1)
        {
            humiditySetpointChanged = 0;
            return buildCommand(2, 42, 1, humiditySetpoint);
        }
        // Writes registers 50 to 55, the same registers the clock is read back from.
        if (bcdConverted == 1)
        {
            bcdConverted = 0;
            return frame(2, 50, 6, new byte[] {(byte) minute, (byte) hour, (byte) weekday, (byte) day, (byte) month, (byte) year});
        }
        if (dialogConfirmed)
        {
            dialogConfirmed = false;
            return text(wifiCommand);
        }
        if (wifiModuleSupported && !wifiAsked)
        {
            wifiAsked = true;
            return text("WF?");
        }
        // All 14 frames are rebuilt from the current day lists at once. Frames n and n+1 of a pair
        // come from day n/2+1, and each carries 6 slots of 4 bytes, hence a count of 24.
        if (WeekSchedule.changed)
        {
            WeekSchedule.changed = false;
            timerWrites.clear();
            for (int n = 0; n < 14; n++)
            {
                ProtocolFrame f = new ProtocolFrame(timerFrame(n), WeekSchedule.day(n / 2 + 1));
                timerWrites.add(frame(5, timerFrame(n), 24, new byte[] {
                    (byte) f.getSlot0Offset(), (byte) f.getSlot0Type(), (byte) f.getSlot0Minute(), (byte) f.getSlot0Hour(),
                    (byte) f.getSlot1Offset(), (byte) f.getSlot1Type(), (byte) f.getSlot1Minute(), (byte) f.getSlot1Hour(),
                    (byte) f.getSlot2Offset(), (byte) f.getSlot2Type(), (byte) f.getSlot2Minute(), (byte) f.getSlot2Hour(),
                    (byte) f.getSlot3Offset(), (byte) f.getSlot3Type(), (byte) f.getSlot3Minute(), (byte) f.getSlot3Hour(),
                    (byte) f.getSlot4Offset(), (byte) f.getSlot4Type(), (byte) f.getSlot4Minute(), (byte) f.getSlot4Hour(),
                    (byte) f.getSlot5Offset(), (byte) f.getSlot5Type(), (byte) f.getSlot5Minute(), (byte) f.getSlot5Hour()}));
            }
        }
        // Queued timer writes go before any timer read or poll.
        if (!timerWrites.isEmpty()) return timerWrites.remove(0);
        // A week read first clears every day, so the frames that arrive rebuild it from empty.
        if (timerRequest == 1 && timerIndex < 0)
        {
            WeekSchedule.reset();
            timerIndex = 0;
        }
        // The same frame is asked for again until readTimer accepts its reply and moves timerIndex
        // on.
        if (timerIndex >= 0) return buildCommand(4, timerFrame(timerIndex), 0, 0);
        // The poll alternates: status (71 registers from 1), then archive (60 registers from 72).
        // The first call flips false to true and asks for status.
        archiveNext = !archiveNext;
        return archiveNext ? buildCommand(1, 1, 71, 0) : buildCommand(1, 72, 60, 0);
    }

    private void readStatus(int[] data)
    {
        // Short status replies are dropped. r is shifted by one, so r[k] is register k.
        if (data.length < 71) return;
        int[] r = new int[72];
        System.arraycopy(data, 0, r, 1, 71);
        // The first status of a connection marks every value as updated and clears
        // archiveReceived, so readiness waits for a fresh archive.
        boolean first = connectionCounter == 0;
        if (first) archiveReceived = false;
        if (first || state != r[1]) stateChanged = 1;
        state = r[1];
        heaterType = r[2];
        warmupTime = r[3];
        waterSetpointRaw = r[4];
        waterTemperatureRaw = r[5];
        valvePosition = r[6];
        if (first || roomTemperature != r[7]) roomTemperatureUpdated = 1;
        roomTemperature = r[7];
        if (first || channelTemperature != r[8]) channelTemperatureUpdated = 1;
        channelTemperature = r[8];
        // 255 is kept as it is. Other values are read as signed bytes: 250 gives -6.
        outdoorTemperature = r[9] == 255 ? 255 : (byte) r[9];
        if (first || humidity != r[10]) humidityUpdated = 1;
        humidity = r[10];
        recuperatorTemperature = r[11];
        output1Mode = r[12];
        output1Level = r[13];
        output2Mode = r[14];
        output2Level = r[15];
        output3Mode = r[16];
        output3Level = r[17];
        output4Mode = r[18];
        output4Level = r[19];
        electricHeaterLevel = r[20];
        totalHeaterPower = r[21];
        stage1Power = r[22];
        stage2Power = r[23];
        stage3Power = r[24];
        stage4Power = r[25];
        stage2Enabled = r[26];
        stage3Enabled = r[27];
        stage4Enabled = r[28];
        purgeTime = r[29];
        fanSpeedControl = r[30];
        minFanSpeed = r[31];
        maxSetpointRaw = r[32];
        shelfModel = r[33];
        shelfId = r[34];
        WeekSchedule.timerSettingsEnabled = r[35] == 1;
        // A value the user has changed is kept until it is sent
        if (fanSpeedChanged == 0)
        {
            if (first || fanSpeed != r[40]) fanSpeedUpdated = 1;
            fanSpeed = r[40];
        }
        if (temperatureSetpointChanged == 0)
        {
            if (first || temperatureSetpoint != r[41]) temperatureSetpointUpdated = 1;
            temperatureSetpoint = r[41];
        }
        if (humiditySetpointChanged == 0)
        {
            if (first || humiditySetpoint != r[42]) humiditySetpointUpdated = 1;
            humiditySetpoint = r[42];
        }
        // Weekday is taken as it stands, and the other clock registers are decoded from BCD.
        savedMinute = fromBcd(r[50]);
        savedHour = fromBcd(r[51]);
        savedWeekday = r[52];
        savedDay = fromBcd(r[53]);
        savedMonth = fromBcd(r[54]);
        savedYear = fromBcd(r[55]);
        // Message 10 is posted on every status while register 36 is 1, and message 11 only once,
        // when it drops back from 1.
        if (r[36] == 1) post(10, null);
        else if (otherControl) post(11, null);
        otherControl = r[36] == 1;
        // The counter rises only after first was read, so the first-status handling runs once per
        // connection.
        connectionCounter++;
        pendingFlag = 1;
        // While another device has control the display keeps telling so
        if (!otherControl) post(2, null);
        checkReady();
    }

    private void readArchive(int[] data)
    {
        // Ten records of six bytes (code, hour, minute, day, month, year), with the first record
        // going to alarm 1. Unlike the clock, these bytes are stored without BCD decoding.
        if (data.length < 60) return;
        for (int n = 0; n < 10; n++)
        {
            setAlarm(n + 1, data[6 * n], data[6 * n + 1], data[6 * n + 2], data[6 * n + 3], data[6 * n + 4], data[6 * n + 5]);
        }
        archiveReceived = true;
        checkReady();
    }

    private void checkReady()
    {
        // Needs at least one status reply and an archive. Message 14 is posted only when
        // connectionReady turns true.
        if (!connectionReady && connectionCounter > 0 && archiveReceived)
        {
            connectionReady = true;
            post(14, null);
        }
    }

    private void readTimer(int frameNumber, int[] data)
    {
        // Replies for any frame other than the one requested are ignored and do not move the read
        // on.
        if (timerIndex < 0 || frameNumber != timerFrame(timerIndex)) return;
        ArrayList<ScheduleSettings> tasks = WeekSchedule.day(timerIndex / 2 + 1);
        // Slots are 4 bytes each: option, type, minute (BCD) and hour (BCD). Type 0 marks an empty
        // slot.
        for (int slot = 0; slot + 4 <= data.length && slot < 24; slot += 4)
        {
            int type = data[slot + 1];
            if (type == 0) continue;
            int taskMinute = fromBcd(data[slot + 2]);
            int taskHour = fromBcd(data[slot + 3]);
            ScheduleSettings task = null;
            // A slot whose time matches a task already on that day adds its option to that task
            // instead of making a new one. This joins a task's actions across the day's two
            // frames.
            for (ScheduleSettings t : tasks)
            {
                if (t.getHour() == taskHour && t.getMinute() == taskMinute) task = t;
            }
            if (task == null) tasks.add(new ScheduleSettings(taskHour, taskMinute, type, data[slot]));
            else task.setOption(type, data[slot]);
        }
        timerIndex++;
        // After frame 13 the read ends, the busy flag is set from the result, and message 7 is
        // posted.
        if (timerIndex == 14)
        {
            timerIndex = -1;
            timerRequest = 0;
            WeekSchedule.setBusy(WeekSchedule.hasTasks());
            post(7, null);
        }
    }

    /** Sets alarm n (1 the newest) of the archive. */
    static void setAlarm(int n, int code, int alarmHour, int alarmMinute, int alarmDay, int alarmMonth, int alarmYear)
    {
        // An n outside 1 to 10 names no field, and the reflective failure is rethrown as
        // IllegalArgumentException. AlarmSimulationThread uses this to shift the archive down one
        // place.
        int[] values = {code, alarmHour, alarmMinute, alarmDay, alarmMonth, alarmYear};
        String[] parts = {"Code", "Hour", "Minute", "Day", "Month", "Year"};
        try
        {
            for (int i = 0; i < parts.length; i++) Settings.class.getField("alarm" + n + parts[i]).setInt(null, values[i]);
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    static int getAlarm(int n, String part)
    {
        try
        {
            // part must be one of "Code", "Hour", "Minute", "Day", "Month" or "Year", spelt
            // exactly as in the field names.
            return Settings.class.getField("alarm" + n + part).getInt(null);
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
