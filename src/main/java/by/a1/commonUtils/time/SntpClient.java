/*
 * Sends one 48-byte SNTP packet over UDP to a time server and works out the current time from the
 * reply. requestTime writes the local send time with writeTimestamp, sends to port 123, and
 * decodes the returned timestamps with readTimestamp. It then stores the results in the public
 * fields, which hold meaningful values only after it returns true.
 */
package by.a1.commonUtils.time;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    public long ntpTime;
    public long ntpTimeReference;
    public long roundTripTime;
 
    public long getNtpTime() {return ntpTime;}
    public long getNtpTimeReference() {return ntpTimeReference;}
   
    public final long readUnsignedInt(byte[] buffer, int offset) {
        // Maps each signed byte to 0–255. For example (byte)0xFF is -1, and (-1 & 0x7F) + 0x80 =
        // 255.
        int b0=buffer[offset]; if ((b0&0x80)==0x80) b0=(b0&0x7F)+0x80;
        int b1=buffer[offset+1]; if ((b1&0x80)==0x80) b1=(b1&0x7F)+0x80;
        int b2=buffer[offset+2]; if ((b2&0x80)==0x80) b2=(b2&0x7F)+0x80;
        int b3=buffer[offset+3]; if ((b3&0x80)==0x80) b3=(b3&0x7F)+0x80;
        return ((long)b0 << 24) + ((long)b1 << 16) + ((long)b2 << 8) + (long)b3;
    }         
 
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        // Moves the 1900-based seconds to the 1970 epoch and turns the 32-bit fraction into
        // milliseconds. A fraction of 0x80000000 gives 500 ms.
        return ((seconds - 2208988800L) * 1000 + (fraction * 1000L / 0x100000000L));
    }
 
    public boolean requestTime(String ntpHost, int timeout) {         
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpHost);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            //NTP request header
            buffer[0] = 0x1B;
            // send request
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(request);
 
            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Measures the wait on the monotonic elapsed clock, so a wall-clock change during the
            // wait does not distort the response time.
            long responseTime = requestTime + (responseTicks - requestTicks);
 
            // extract the results
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Adds the average of the two one-way offsets to the local response time. If the
            // server is 100 ms ahead and there is no delay, both differences are 100, so ntpTime =
            // responseTime + 100.
            ntpTime = responseTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            ntpTimeReference = responseTicks;
            // The elapsed round trip minus the server's own processing interval.
            roundTripTime = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            return true;
        } catch (Exception e) {
            Log.d("SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (null!=socket) socket.close();
        }
    }
   
    //Writes a long timestamp to the buffer starting at the position 'offset'.
    public final void writeTimestamp(byte[] buffer, int offset, long time)
    {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
 
        seconds += 2208988800L; // the seconds are stored as since 1900.
 
        // write seconds in big endian format
        buffer[offset++] = (byte)(seconds >> 24);
        buffer[offset++] = (byte)(seconds >> 16);
        buffer[offset++] = (byte)(seconds >> 8);
        buffer[offset++] = (byte)(seconds >> 0);
 
        // Scales milliseconds to a 32-bit binary fraction, so 500 ms becomes 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        // write fraction in big endian format
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        buffer[offset++] = (byte)(fraction >> 8);
        // The lowest fraction byte gets a random value rather than the computed one.
        buffer[offset++] = (byte)(Math.random()*0xFF);
    }
}
