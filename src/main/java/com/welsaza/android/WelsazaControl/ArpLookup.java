/*
 * Looks up the hardware address for an IPv4 address by scanning the kernel ARP table in
 * /proc/net/arp line by line. It returns the first matching entry's address, or the all-zero
 * address when the IP is null, no line matches or the file can't be read.
 */
package com.welsaza.android.WelsazaControl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArpLookup
{
    public static String lookupMac(String ip)
    {
        String macPattern = "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$";
        String mac = "00:00:00:00:00:00";
        try
        {
            if (ip != null)
            {
                Pattern pattern = Pattern.compile(String.format(macPattern, ip.replace(".", "\\.")));

                BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"), 8192);

                String line;

                while ((line = bufferedReader.readLine()) != null)
                {
                    Matcher matcher = pattern.matcher(line);

                    if (matcher.matches())
                    {
                        mac = matcher.group(1);
                        break;
                    }
                }

                bufferedReader.close();

                return mac;
            }
        } catch (IOException e)
        {
            return mac;
        }

        return mac;
    }
}
