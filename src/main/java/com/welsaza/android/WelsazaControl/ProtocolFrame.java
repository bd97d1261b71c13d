/*
 * Turns a list of ScheduleSettings into six fixed slots of a schedule frame, each holding an
 * offset value, an action type and a BCD-encoded minute and hour. The constructor walks the
 * settings and gives every enabled action the next running slot number. setSlot maps that number
 * onto the slot fields, and the getters expose the result. Frame types listed in the constructor
 * are extended and keep slot numbers 6 to 11, while all other types keep 0 to 5. Numbers outside a
 * frame's range are dropped.
 */
package com.welsaza.android.WelsazaControl;

import java.util.ArrayList;
import java.util.Iterator;

public class ProtocolFrame
{
    /**
     * Set from the frame type in the constructor; it decides which six slot numbers setSlot keeps.
     */
    private boolean extended = false;
    int type = 0;
    /**
     * Slot fields keep 0 when no action lands in that slot.
     */
    int slot0Offset = 0;
    int slot0Type = 0;
    int slot0Minute = 0;
    int slot0Hour = 0;
    int slot1Offset = 0;
    int slot1Type = 0;
    int slot1Minute = 0;
    int slot1Hour = 0;
    int slot2Offset = 0;
    int slot2Type = 0;
    int slot2Minute = 0;
    int slot2Hour = 0;
    int slot3Offset = 0;
    int slot3Type = 0;
    int slot3Minute = 0;
    int slot3Hour = 0;
    int slot4Offset = 0;
    int slot4Type = 0;
    int slot4Minute = 0;
    int slot4Hour = 0;
    int slot5Offset = 0;
    int slot5Type = 0;
    int slot5Minute = 0;
    int slot5Hour = 0;

    ProtocolFrame(int frameType, ArrayList settings)
    {
        this.type = frameType;
        // Only these seven types are extended; any other type is a basic frame.
        if (this.type == 143 || this.type == 155 || this.type == 167 || this.type == 179 || this.type == 191 || this.type == 203 || this.type == 215) {
            this.extended = true;
        }
        // Slots are filled in list order and, within one setting, in flag order: power on, power off,
        // temperature, speed, max, min, priority. One setting can take several slots.
        int slotNumber = 0;
        // Elements are taken to be ScheduleSettings, and any other type fails with
        // ClassCastException when assigned below. An empty list leaves every slot zero.
        Iterator<ScheduleSettings> scheduleIterator = settings.iterator();
        while (scheduleIterator.hasNext()) {
            ScheduleSettings currentSchedule = scheduleIterator.next();
            if (currentSchedule.isPowerOnFlag()) {
                // Power-on and power-off actions carry offset 0.
                setSlot(slotNumber, 0, 1, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
            if (currentSchedule.isPowerOffFlag()) {
                setSlot(slotNumber, 0, 2, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
            if (currentSchedule.isTemperatureFlag()) {
                // Value actions put their setting value in the offset field. For example, a 07:30
                // setting with power on and speed 50 fills slot 0 with (0, 1, 0x30, 0x07) and slot
                // 1 with (50, 4, 0x30, 0x07). The type codes 1 to 7 are the same IDs
                // ScheduleSettings.setOption accepts.
                setSlot(slotNumber, currentSchedule.getTemperatureLimit(), 3, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
            if (currentSchedule.isSpeedFlag()) {
                setSlot(slotNumber, currentSchedule.getSpeedValue(), 4, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
            if (currentSchedule.isMaxRecircFlag()) {
                setSlot(slotNumber, currentSchedule.getMaxRecirc(), 5, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
            if (currentSchedule.isMinRecircFlag()) {
                setSlot(slotNumber, currentSchedule.getMinRecirc(), 6, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
            if (currentSchedule.isPriorityFlag()) {
                setSlot(slotNumber, currentSchedule.getPriorityMode(), 7, toBcd(currentSchedule.getMinute()), toBcd(currentSchedule.getHour()));
                slotNumber++;
            }
        }
    }

    /**
     * Packs a two-digit decimal into one byte, with tens in the high nibble and units in the low
     * one. For example, 45 gives (4 << 4) | 5 = 0x45, which is 69. The result is valid BCD only
     * for inputs from 0 to 99.
     */
    public static int toBcd(int value)
    {
        return (((char) value / 10) << 4) | (((char) value % 10) & 0xF);
    }

    /**
     * Maps a running slot number onto the six field groups. Basic frames keep numbers 0 to 5 as
     * slots 0 to 5, extended frames keep 6 to 11 as slots 0 to 5, and any other number is ignored
     * without error. For example, in an extended frame the seventh action (number 6) becomes slot
     * 0.
     */
    private void setSlot(int i, int offset, int type, int min, int hour)
    {
        if (extended)
        {
            switch (i) {
                case 6:
                    this.slot0Offset = offset;
                    this.slot0Type = type;
                    this.slot0Hour = hour;
                    this.slot0Minute = min;
                    break;
                case 7:
                    this.slot1Offset = offset;
                    this.slot1Type = type;
                    this.slot1Hour = hour;
                    this.slot1Minute = min;
                    break;
                case 8:
                    this.slot2Offset = offset;
                    this.slot2Type = type;
                    this.slot2Hour = hour;
                    this.slot2Minute = min;
                    break;
                case 9:
                    this.slot3Offset = offset;
                    this.slot3Type = type;
                    this.slot3Hour = hour;
                    this.slot3Minute = min;
                    break;
                case 10:
                    this.slot4Offset = offset;
                    this.slot4Type = type;
                    this.slot4Hour = hour;
                    this.slot4Minute = min;
                    break;
                case 11:
                    this.slot5Offset = offset;
                    this.slot5Type = type;
                    this.slot5Hour = hour;
                    this.slot5Minute = min;
                    break;
            }
        } else {
            switch (i)
            {
                case 0:
                    this.slot0Offset = offset;
                    this.slot0Type = type;
                    this.slot0Hour = hour;
                    this.slot0Minute = min;
                    break;
                case 1:
                    this.slot1Offset = offset;
                    this.slot1Type = type;
                    this.slot1Hour = hour;
                    this.slot1Minute = min;
                    break;
                case 2:
                    this.slot2Offset = offset;
                    this.slot2Type = type;
                    this.slot2Hour = hour;
                    this.slot2Minute = min;
                    break;
                case 3:
                    this.slot3Offset = offset;
                    this.slot3Type = type;
                    this.slot3Hour = hour;
                    this.slot3Minute = min;
                    break;
                case 4:
                    this.slot4Offset = offset;
                    this.slot4Type = type;
                    this.slot4Hour = hour;
                    this.slot4Minute = min;
                    break;
                case 5:
                    this.slot5Offset = offset;
                    this.slot5Type = type;
                    this.slot5Hour = hour;
                    this.slot5Minute = min;
                    break;
            }
        }
    }

    /**
     * Plain getters; no method here changes a slot after the constructor returns.
     */
    public int getType()         { return type;           }
    public int getSlot0Offset()  { return slot0Offset;    }
    public int getSlot0Type()    { return slot0Type;      }
    public int getSlot0Minute()  { return slot0Minute;    }
    public int getSlot0Hour()    { return slot0Hour;      }
    public int getSlot1Offset()  { return slot1Offset;    }
    public int getSlot1Type()    { return slot1Type;      }
    public int getSlot1Minute()  { return slot1Minute;    }
    public int getSlot1Hour()    { return slot1Hour;      }
    public int getSlot2Offset()  { return slot2Offset;    }
    public int getSlot2Type()    { return slot2Type;      }
    public int getSlot2Minute()  { return slot2Minute;    }
    public int getSlot2Hour()    { return slot2Hour;      }
    public int getSlot3Offset()  { return slot3Offset;    }
    public int getSlot3Type()    { return slot3Type;      }
    public int getSlot3Minute()  { return slot3Minute;    }
    public int getSlot3Hour()    { return slot3Hour;      }
    public int getSlot4Offset()  { return slot4Offset;    }
    public int getSlot4Type()    { return slot4Type;      }
    public int getSlot4Minute()  { return slot4Minute;    }
    public int getSlot4Hour()    { return slot4Hour;      }
    public int getSlot5Offset()  { return slot5Offset;    }
    public int getSlot5Type()    { return slot5Type;      }
    public int getSlot5Minute()  { return slot5Minute;    }
    public int getSlot5Hour()    { return slot5Hour;      }

}
