/*
 * Holds one timed schedule entry: an hour and minute plus seven independent actions (power on,
 * power off, temperature, speed, max and min recirculation, priority). Each action has an enable
 * flag, and the last five also have a value. The value setters clamp to ranges, the increment and
 * decrement methods wrap the clock, and describe builds the Russian text for the entry.
 * ProtocolFrame reads the flags and values in the same order describe lists them.
 */
package com.welsaza.android.WelsazaControl;

public class ScheduleSettings
{
    /**
     * Defaults to 00:00 with no action enabled.
     */
    private int hour = 0;
    private int minute = 0;

    private boolean powerOnFlag;
    private boolean powerOffFlag;

    private boolean temperatureFlag;
    private boolean speedFlag;
    private boolean maxRecircFlag;
    private boolean minRecircFlag;
    private boolean priorityFlag;

    /**
     * These starting values apply when an action is switched on without its value being set.
     */
    private int temperatureLimit = 23;
    private int speedValue = 50;
    private int maxRecirc = 90;
    private int minRecirc = 10;

    /**
     * 1 and 2 are the only modes that priorityName and togglePriorityMode recognise.
     */
    private int priorityMode = 1;

    ScheduleSettings()
    { }

    /**
     * Builds an entry with exactly one option applied through setOption; an unknown flag leaves
     * all actions off.
     */
    ScheduleSettings(int setHour, int setMinute, int flag, int optionValue)
    {
        hour = setHour;
        minute = setMinute;
        setOption(flag, optionValue);
    }

    /**
     * Adds a leading zero below 10: 7 gives "07" and 12 gives "12".
     */
    public static String pad2(int value)
    {
        String str = "";
        if (value >= 10)
        {
            str = str + value;
        } else
        {
            str = str + "0";
            str = str + value;
        }

        return str;
    }

    /**
     * For example, hour 7 and minute 5 give "07:05".
     */
    public String formatTime()
    {
        return pad2(this.hour) + ":" + pad2(this.minute);
    }

    /**
     * Stores the hour unchecked; only the increment and decrement methods wrap it within 0..23.
     */
    public void setHour(int newHour)
    {
        this.hour = newHour;
    }

    /**
     * Enables one action by ID 1 to 7, the same codes ProtocolFrame writes as slot types. IDs 1
     * and 2 ignore optionValue, and 3 to 7 store it without the clamping the individual setters
     * apply. Any other ID does nothing, and no call here clears a flag.
     */
    public void setOption(int optionID, int optionValue)
    {
        switch (optionID)
        {
            case 1 :
                this.powerOnFlag = true;
                break;
            case 2 :
                this.powerOffFlag = true;
                break;
            case 3 :
                this.temperatureFlag = true;
                this.temperatureLimit = optionValue;
                break;
            case 4 :
                this.speedFlag = true;
                this.speedValue = optionValue;
                break;
            case 5 :
                this.maxRecircFlag = true;
                this.maxRecirc = optionValue;
                break;
            case 6 :
                this.minRecircFlag = true;
                this.minRecirc = optionValue;
                break;
            case 7 :
                this.priorityFlag = true;
                this.priorityMode = optionValue;
                break;
        }
    }

    /**
     * Copies all fourteen fields one by one; settings must not be null.
     */
    public void copyFrom(ScheduleSettings settings)
    {
        this.hour = settings.getHour();
        this.minute = settings.getMinute();
        this.powerOnFlag = settings.isPowerOnFlag();
        this.powerOffFlag = settings.isPowerOffFlag();
        this.temperatureFlag = settings.isTemperatureFlag();
        this.speedFlag = settings.isSpeedFlag();
        this.maxRecircFlag = settings.isMaxRecircFlag();
        this.minRecircFlag = settings.isMinRecircFlag();
        this.priorityFlag = settings.isPriorityFlag();
        this.temperatureLimit = settings.getTemperatureLimit();
        this.speedValue = settings.getSpeedValue();
        this.maxRecirc = settings.getMaxRecirc();
        this.minRecirc = settings.getMinRecirc();
        this.priorityMode = settings.getPriorityMode();
    }

    public void setPowerOnFlag(boolean powerOnFlag)
    {
        this.powerOnFlag = powerOnFlag;
    }

    /**
     * The power-on flag sets 1 rather than adding, which works because it is checked first when
     * result is still 0.
     */
    public int countEnabledFlags()
    {
        // The result equals the number of slots ProtocolFrame fills for this entry, from 0 to 7.
        int result = 0;
        if (this.powerOnFlag)
        {
            result = 1;
        }
        if (this.powerOffFlag)
        {
            result += 1;
        }
        if (this.temperatureFlag)
        {
            result += 1;
        }
        if (this.speedFlag)
        {
            result += 1;
        }
        if (this.maxRecircFlag)
        {
            result += 1;
        }
        if (this.minRecircFlag)
        {
            result += 1;
        }
        if (this.priorityFlag)
        {
            result += 1;
        }

        return result;
    }

    /**
     * Stores the minute unchecked, like setHour.
     */
    public void setMinute(int newMinute)
    {
        this.minute = newMinute;
    }

    public void setPowerOffFlag(boolean powerOffFlag)
    {
        this.powerOffFlag = powerOffFlag;
    }

    /**
     * Builds one line per enabled action, in the same order ProtocolFrame uses, with a newline
     * before every line but the first. resultCount only tracks whether a line was already written.
     * With power off and speed 50 the result is the power-off line, a newline, then "Скорость:
     * 50%". With nothing enabled it is the empty string.
     */
    public String describe()
    {
        int resultCount = 0;
        String result = "";
        if (this.powerOnFlag)
        {
            resultCount = 1;
            result = result + "Включить установку";
        }
        if (this.powerOffFlag)
        {
            if (resultCount > 0)
            {
                result = result + "\n";
            }
            resultCount++;
            result = result + "Выключить установку";
        }
        if (this.temperatureFlag)
        {
            if (resultCount > 0)
            {
                result = result + "\n";
            }
            resultCount += 1;
            result = result + "Температура: " + this.temperatureLimit + "°C";
        }
        if (this.speedFlag)
        {
            if (resultCount > 0)
            {
                result = result + "\n";
            }
            resultCount += 1;
            result = result + "Скорость: " + this.speedValue + "%";
        }
        if (this.maxRecircFlag)
        {
            if (resultCount > 0)
            {
                result = result + "\n";
            }
            resultCount += 1;
            result = result + "Рециркуляция max: " + this.maxRecirc + "%";
        }
        if (this.minRecircFlag)
        {
            if (resultCount > 0)
            {
                result = result + "\n";
            }
            resultCount += 1;
            result = result + "Рециркуляция min: " + this.minRecirc + "%";
        }
        if (this.priorityFlag)
        {
            if (resultCount > 0)
            {
                result = result + "\n";
            }
            resultCount += 1;
            result = result + "Приоритет рециркуляции: " + priorityName();
        }

        return result;
    }

    /**
     * Clamps to 5..150: 200 becomes 150 and 2 becomes 5.
     */
    public void setTemperatureLimit(int temperatureLimit)
    {
        int min = 5;
        int max = 150;
        this.temperatureLimit = ((temperatureLimit <= max) ? temperatureLimit : max);
        this.temperatureLimit = ((min > this.temperatureLimit) ? min : this.temperatureLimit);
    }

    public void setTemperatureFlag(boolean temperatureFlag)
    {
        this.temperatureFlag = temperatureFlag;
    }

    public int getHour()
    {
        return this.hour;
    }

    /**
     * Clamps to 10..100 (the upper bound is min + max), then rounds down to a multiple of 10: 57
     * gives 50, 3 gives 10 and 140 gives 100.
     */
    public void setSpeedValue(int speedValue)
    {
        int min = 10;
        int max = 90;
        this.speedValue = ((speedValue <= (min + max)) ? speedValue : (min + max));
        this.speedValue = ((min > this.speedValue) ? min : this.speedValue);
        this.speedValue = (this.speedValue / min * min);
    }

    public void setSpeedFlag(boolean speedFlag)
    {
        this.speedFlag = speedFlag;
    }

    public int getMinute()
    {
        return this.minute;
    }

    /**
     * Clamps to 0..100.
     */
    public void setMaxRecirc(int maxRecirc)
    {
        this.maxRecirc = ((maxRecirc <= 100) ? maxRecirc : 100);
        this.maxRecirc = ((0 > this.maxRecirc) ? 0 : this.maxRecirc);
    }

    public void setMaxRecircFlag(boolean maxRecircFlag)
    {
        this.maxRecircFlag = maxRecircFlag;
    }

    public String formatHour()
    {
        return pad2(this.hour);
    }

    /**
     * Uses the same 0..100 clamp as setMaxRecirc.
     */
    public void setMinRecirc(int minRecirc)
    {
        this.minRecirc = ((minRecirc <= 100) ? minRecirc : 100);
        this.minRecirc = ((0 > this.minRecirc) ? 0 : this.minRecirc);
    }

    public void setMinRecircFlag(boolean minRecircFlag)
    {
        this.minRecircFlag = minRecircFlag;
    }

    public String formatMinute()
    {
        return pad2(this.minute);
    }

    public void setPriorityFlag(boolean priorityFlag)
    {
        this.priorityFlag = priorityFlag;
    }

    public boolean isPowerOnFlag()
    {
        return this.powerOnFlag;
    }


    public boolean isPowerOffFlag()
    {
        return this.powerOffFlag;
    }


    public boolean isTemperatureFlag()
    {
        return this.temperatureFlag;
    }


    public boolean isSpeedFlag()
    {
        return this.speedFlag;
    }


    public boolean isMaxRecircFlag()
    {
        return this.maxRecircFlag;
    }


    public boolean isMinRecircFlag()
    {
        return this.minRecircFlag;
    }


    public boolean isPriorityFlag()
    {
        return this.priorityFlag;
    }


    public int getTemperatureLimit()
    {
        return this.temperatureLimit;
    }


    public int getSpeedValue()
    {
        return this.speedValue;
    }


    public int getMaxRecirc()
    {
        return this.maxRecirc;
    }


    public int getMinRecirc()
    {
        return this.minRecirc;
    }


    public int getPriorityMode()
    {
        return this.priorityMode;
    }

    /**
     * Returns the Russian label for mode 1 or 2, and "ERROR" for any other value.
     */
    public String priorityName()
    {
        String priority = "ERROR";

        if (this.priorityMode == 1)
        {
            priority = "Качество воздуха";
        }

        if (this.priorityMode == 2)
        {
            priority = "Энергосбережение";
        }

        return priority;
    }

    /**
     * Wraps 23 to 0; an hour above 23 set through setHour also resets to 0.
     */
    public void incrementHour()
    {
        if (this.hour < 23)
        {
            this.hour += 1;
        } else
        {
            this.hour = 0;
        }
    }

    /**
     * Wraps 0 to 23; a negative hour also jumps to 23.
     */
    public void decrementHour()
    {
        if (this.hour > 0)
        {
            this.hour -= 1;
        } else
        {
            this.hour = 23;
        }
    }

    /**
     * Minute counterpart of incrementHour, wrapping 59 to 0.
     */
    public void incrementMinute()
    {
        if (this.minute < 59)
        {
            this.minute += 1;
        } else
        {
            this.minute = 0;
        }
    }

    public void decrementMinute()
    {
        if (this.minute > 0)
        {
            this.minute -= 1;
        } else
        {
            this.minute = 59;
        }
    }

    /**
     * Swaps 1 and 2; any other mode is left unchanged.
     */
    public void togglePriorityMode()
    {
        switch (this.priorityMode)
        {
            case 1 :
                this.priorityMode = 2;
                break;
            case 2 :
                this.priorityMode = 1;
                break;
        }
    }


}
