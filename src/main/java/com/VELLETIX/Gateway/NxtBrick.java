/*
 * Builds command frames as byte arrays and hands each one to the Bluetooth service given to the
 * constructor, and unpacks the payload of a reply frame. The frames cover mailbox message writes,
 * a mailbox read request, motor output settings and a tone. Every frame starts with a two-byte
 * little-endian count of the bytes that follow, then a type byte and a command byte. The two
 * lookup tables are read only by the single-byte send, which writes its value in float form. The
 * service field is the only state the sending methods share, and it must be set before any of them
 * is called.
 */
package com.VELLETIX.Gateway;

public class NxtBrick {

    // Upper two bytes of the little-endian float representation of each byte
    //   value, indexed by value + 128 (the two lower bytes are always 0).
    
    byte[] lowByteTable = {
            0x00,(byte) 0xfe,(byte) 0xfc,(byte) 0xfa,(byte) 0xf8,(byte) 0xf6,
            (byte) 0xf4,(byte) 0xf2,(byte) 0xf0,(byte) 0xee,(byte) 0xec,
            (byte) 0xea,(byte) 0xe8,(byte) 0xe6,(byte) 0xe4,(byte) 0xe2,
            (byte) 0xe0,(byte) 0xde,(byte) 0xdc,(byte) 0xda,(byte) 0xd8,
            (byte) 0xd6,(byte) 0xd4,(byte) 0xd2,(byte) 0xd0,(byte) 0xce,
            (byte) 0xcc,(byte) 0xca,(byte) 0xc8,(byte) 0xc6,(byte) 0xc4,
            (byte) 0xc2,(byte) 0xc0,(byte) 0xbe,(byte) 0xbc,(byte) 0xba,
            (byte) 0xb8,(byte) 0xb6,(byte) 0xb4,(byte) 0xb2,(byte) 0xb0,
            (byte) 0xae,(byte) 0xac,(byte) 0xaa,(byte) 0xa8,(byte) 0xa6,
            (byte) 0xa4,(byte) 0xa2,(byte) 0xa0,(byte) 0x9e,(byte) 0x9c,
            (byte) 0x9a,(byte) 0x98,(byte) 0x96,(byte) 0x94,(byte) 0x92,
            (byte) 0x90,(byte) 0x8e,(byte) 0x8c,(byte) 0x8a,(byte) 0x88,
            (byte) 0x86,(byte) 0x84,(byte) 0x82,(byte) 0x80,
            0x7c, 0x78, 0x74, 0x70, 0x6c, 0x68, 0x64, 0x60, 0x5c, 0x58, 0x54, 0x50,
            0x4c, 0x48, 0x44, 0x40, 0x3c, 0x38, 0x34, 0x30, 0x2c, 0x28, 0x24, 0x20,
            0x1c, 0x18, 0x14, 0x10, 0x0c, 0x08, 0x04,
            0x00,
            (byte) 0xf8, (byte) 0xf0,
            (byte) 0xe8, (byte) 0xe0, (byte) 0xd8, (byte) 0xd0, (byte) 0xc8, (byte) 0xc0,
            (byte) 0xb8, (byte) 0xb0, (byte) 0xa8, (byte) 0xa0, (byte) 0x98, (byte) 0x90,
            (byte) 0x88, (byte) 0x80,
            0x70, 0x60, 0x50, 0x40, 0x30, 0x20, 0x10,
            0x00,
            (byte) 0xe0, (byte) 0xc0, (byte) 0xa0, (byte) 0x80,
            0x40,
            0x00,
            (byte) 0x80,
            0x00,
            (byte) 0x80,
            0x00,
            0x40,
            (byte) 0x80, (byte) 0xa0, (byte) 0xc0, (byte) 0xe0,
            0x00,
            0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70,
            (byte) 0x80, (byte) 0x88, (byte) 0x90, (byte) 0x98, (byte) 0xa0, (byte) 0xa8,
            (byte) 0xb0, (byte) 0xb8, (byte) 0xc0, (byte) 0xc8, (byte) 0xd0, (byte) 0xd8,
            (byte) 0xe0, (byte) 0xe8, (byte) 0xf0, (byte) 0xf8,
            0x00,
            0x04, 0x08, 0x0c, 0x10, 0x14, 0x18, 0x1c, 0x20, 0x24, 0x28, 0x2c, 0x30, 0x34,
            0x38, 0x3c, 0x40, 0x44, 0x48, 0x4c, 0x50, 0x54, 0x58, 0x5c, 0x60, 0x64, 0x68,
            0x6c, 0x70, 0x74, 0x78, 0x7c,
            (byte) 0x80, (byte) 0x82, (byte) 0x84, (byte) 0x86, (byte) 0x88, (byte) 0x8a,
            (byte) 0x8c, (byte) 0x8e, (byte) 0x90, (byte) 0x92, (byte) 0x94, (byte) 0x96,
            (byte) 0x98, (byte) 0x9a, (byte) 0x9c, (byte) 0x9e, (byte) 0xa0, (byte) 0xa2,
            (byte) 0xa4, (byte) 0xa6, (byte) 0xa8, (byte) 0xaa, (byte) 0xac, (byte) 0xae,
            (byte) 0xb0, (byte) 0xb2, (byte) 0xb4, (byte) 0xb6, (byte) 0xb8, (byte) 0xba,
            (byte) 0xbc, (byte) 0xbe,
            (byte) 0xc0, (byte) 0xc2, (byte) 0xc4, (byte) 0xc6, (byte) 0xc8, (byte) 0xca,
            (byte) 0xcc, (byte) 0xce, (byte) 0xd0, (byte) 0xd2, (byte) 0xd4, (byte) 0xd6,
            (byte) 0xd8, (byte) 0xda, (byte) 0xdc, (byte) 0xde, (byte) 0xe0, (byte) 0xe2,
            (byte) 0xe4, (byte) 0xe6, (byte) 0xe8, (byte) 0xea, (byte) 0xec, (byte) 0xee,
            (byte) 0xf0, (byte) 0xf2, (byte) 0xf4, (byte) 0xf6, (byte) 0xf8, (byte) 0xfa,
            (byte) 0xfc, (byte) 0xfe
            };
    /**
     * Paired entry by entry with lowByteTable: send(int, byte) reads both tables at the same index
     * and puts this table's entry in cmd[9] and the other's in cmd[8].
     */
    byte[] highByteTable = {
            (byte) 0xc3,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2, (byte) 0xc2,
            (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1,
            (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1,
            (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1, (byte) 0xc1,
            (byte) 0xc0, (byte) 0xc0, (byte) 0xc0, (byte) 0xc0, (byte) 0xc0, (byte) 0xc0, (byte) 0xbf,
            0x00, 0x3f, 0x40, 0x40, 0x40, 0x40, 0x40, 0x40,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42,
            0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42, 0x42
            };  

	
	BluetoothNxtService bluetoothService; 
	
    /**
     * Package-private; every method except received writes through the stored service, so a null
     * service makes those calls throw NullPointerException.
     */
    NxtBrick(BluetoothNxtService mNxtService){
    	bluetoothService = mNxtService;
    }
    
    /**
     * Returns a one-byte zero array when cmd[0] is 0, or cmd[4] is negative or equal to 64;
     * otherwise cmd[6] gives the payload size and the bytes start at cmd[7].
     */
    public byte[] received(byte[] cmd){
    	int i;
    	byte[] data = new byte[1];
    	
    	if(cmd[0]==0||cmd[4]<0||cmd[4]==64) return data;
    	int dlen = cmd[6];
    	// A negative cmd[6] makes this throw NegativeArraySizeException, and a zero gives an empty
    	// array without entering the loop.
    	data = new byte[dlen];
    	
    	// Copies dlen-1 bytes, so the last slot keeps its 0; for example, cmd[6]=4 yields {cmd[7],
    	// cmd[8], cmd[9], 0}.
    	for(i=0; i<dlen-1; i++){
    	  data[i]=cmd[i+7];
    	}
    	
    	return data;
    	
    }
    
    public void request(int mailbox){
    	byte[] cmd=new byte[7];
    	
    	// Subtraction binds tighter than & and >>, so this is (length-2) split low byte first; a
    	// 7-byte frame gives 5 and 0.
    	cmd[0] = (byte) (cmd.length - 2 & 0xFF);
        cmd[1] = (byte) (cmd.length - 2 >> 8);
        
        cmd[2] = (byte) 0x00;  // Direct Command Type
        cmd[3] = (byte) 0x13;  // MESSAGEREAD command
        // Both bytes carry the same mailbox+9, so mailbox 1 puts 10 in cmd[4] and cmd[5].
        cmd[4] = (byte) (mailbox+9);
        
        cmd[5] = (byte) (mailbox+9);
        cmd[6] = (byte) 0x01;
        
        bluetoothService.write(cmd);
    }
    
    public void send(int mailbox, String s){
    	// The buffer is always 80 bytes, so the header reports 78 whatever the message length, and
    	// unused bytes stay 0.
    	byte[] cmd=new byte[80];
    	
    	cmd[2] = (byte) 0x80;  // Direct Command Type
        cmd[3] = (byte) 0x09; // MESSAGEWRITE command
        cmd[4] = (byte) (mailbox-1); 
        
        // The appended NUL is counted in the size byte; "Hi" gives cmd[5]=3 and cmd[6..8] = 'H',
        // 'i', 0.
        String msg = s + "\0";
        cmd[5] = (byte) (msg.length() & 0xFF);    
    	
    	// Each char is narrowed to its low 8 bits, and copying stops after 70 characters even if
    	// cmd[5] reports more.
    	for (int i=0;i<msg.length() && i<70;i++){
          cmd[6+i] = (byte)msg.charAt(i);
    	}
        cmd[0] = (byte) (cmd.length - 2 & 0xFF);
        cmd[1] = (byte) (cmd.length - 2 >> 8);
        bluetoothService.write(cmd);
    }
    
    public void send(int mailbox, byte[] data){
    	// Sized exactly to the payload with no terminator added, so 3 data bytes give a 9-byte
    	// frame with header 7 and cmd[5]=3; a null array throws NullPointerException here.
    	byte[] cmd=new byte[6+data.length];
    	
    	cmd[2] = (byte) 0x80;  // Direct Command Type
        cmd[3] = (byte) 0x09; // MESSAGEWRITE command
        cmd[4] = (byte) (mailbox-1); 
        
        cmd[5] = (byte) (data.length & 0xFF);    
    	
    	// Bytes beyond the first 70 are not copied and stay 0 in the frame.
    	for (int i=0;i<data.length && i<70;i++){
          cmd[6+i] = data[i];
    	}
        cmd[0] = (byte) (cmd.length - 2 & 0xFF);
        cmd[1] = (byte) (cmd.length - 2 >> 8);
        bluetoothService.write(cmd);
    }
    //Sends the value as a little-endian float in a 5-byte message
    public void send(int mailbox, byte value){
    	// The header is 9 and the payload size is 5, covering cmd[6] to cmd[10].
    	byte[] cmd=new byte[11];
    	
        cmd[0] = (byte)(cmd.length-2 & 0xFF);
        cmd[1] = (byte)(cmd.length-2 >> 8);
      
        cmd[2] = (byte) 0x80;  // Direct Command Type
        cmd[3] = (byte) 0x09; // MESSAGEWRITE
        cmd[4] = (byte) (mailbox-1);
        cmd[5] = 5;
        // cmd[6] and cmd[7] hold the two low float bytes, which the table comment gives as 0 for
        // every value, and cmd[10] closes the 5-byte payload.
        cmd[6] = (byte) 0;
        
        cmd[7] = 0;
        // The signed value is shifted by 0x80 so -128..127 indexes 0..255, and both tables must
        // hold 256 entries. For example, value 0 reads lowByteTable[128] and highByteTable[128].
        cmd[8] = lowByteTable[0x80 + value];
        cmd[9] = highByteTable[0x80 + value];
        cmd[10] = 0;   
       
        bluetoothService.write(cmd);   
    }
    
    //Sends the raw value in the first byte of a 5-byte message
    public void sendnxc(int mailbox, byte value){
    	// Uses the same 11-byte layout as send(int, byte) but writes value unconverted; value 7
    	// gives the payload 07 00 00 00 00.
    	byte[] cmd=new byte[11];
    	
        cmd[0] = (byte)(cmd.length-2 & 0xFF);
        cmd[1] = (byte)(cmd.length-2 >> 8);
      
        cmd[2] = (byte) 0x80;  // Direct Command Type
        cmd[3] = (byte) 0x09; // MESSAGEWRITE
        cmd[4] = (byte) (mailbox-1);
        cmd[5] = 5;
        cmd[6] = value;
        
        cmd[7] = 0;
        cmd[8] = 0;
        cmd[9] = 0;
        cmd[10] = 0;   
       
        bluetoothService.write(cmd);   
    }

    public void send(int mailbox, boolean on){
    	// The payload is 2 bytes: the flag as 1 or 0 in cmd[6], then a 0 in cmd[7].
    	byte[] cmd=new byte[8];
    	
        cmd[0] = (byte)(cmd.length-2 & 0xFF);
        cmd[1] = (byte)(cmd.length-2 >> 8);
      
        cmd[2] = (byte) 0x80;  // Direct Command Type
        cmd[3] = (byte) 0x09; // MESSAGEWRITE
        cmd[4] = (byte) (mailbox-1);
        cmd[5] = 2;
        if (on)
          cmd[6] = (byte) 1;
        else
          cmd[6] = (byte) 0;
        cmd[7] = 0;
       
        bluetoothService.write(cmd);   
    }

    
    public void sendEngine(byte port, byte speed, boolean stop){
      // Only cmd[0] to cmd[13] are set; the rest of the 80-byte buffer stays 0 and is still sent,
      // since the header counts 78 bytes.
      byte[] cmd=new byte[80];   
    	
      cmd[0] = (byte)(cmd.length-2 & 0xFF);
      cmd[1] = (byte)(cmd.length-2 >> 8);
      
      cmd[2] = (byte)0x00;  // Direct Command Type
      cmd[3] = (byte)0x04;  // SETOUT command      
      cmd[4] = port;         // Output port 0 , 1 or 2 , or 0xFF for all
      // The speed byte is passed through unchanged, with no clamping to the range in the comment.
      cmd[5] = speed; // Speed -100 to 100
      if (stop)
        cmd[6] = (byte) 0x02; // brake
      else
        cmd[6] = (byte) 0x01; // motor on
      cmd[7] = (byte)0x00; // regulation mode 00 idle, or 01 motor speed, or 02 motor sync 
      cmd[8] = (byte)0x00; // turning ratio  -100 to 100
      cmd[9] = (byte)0x20; // run state   0x00 idle, or 0x10 ramp up, or 0x20 running, or 0x40 ramp down
      // This overload always sends a tacho limit of 0 in all four bytes.
      cmd[10] = 0x00; // Limit run for a specified number of tacho counts  
      cmd[11] = 0x00;
      cmd[12] = 0x00;
      cmd[13] = 0x00;
     
      bluetoothService.write(cmd);     	
    }  
    
    /**
     * Same frame as the three-argument sendEngine, except x fills the tacho limit.
     */
    public void sendEngine(byte port, byte speed, boolean stop, long x){
        byte[] cmd=new byte[80];   
      	
        cmd[0] = (byte)(cmd.length-2 & 0xFF);
        cmd[1] = (byte)(cmd.length-2 >> 8);
        
        cmd[2] = (byte)0x00;  // Direct Command Type
        cmd[3] = (byte)0x04;  // SETOUT command      
        cmd[4] = port;         // Output port 0 , 1 or 2 , or 0xFF for all
        cmd[5] = speed; // Speed -100 to 100
        if (stop)
          cmd[6] = (byte) 0x02; // brake
        else
          cmd[6] = (byte) 0x01; // motor on
        cmd[7] = (byte)0x00; // regulation mode 00 idle, or 01 motor speed, or 02 motor sync 
        cmd[8] = (byte)0x00; // turning ratio  -100 to 100
        cmd[9] = (byte)0x20; // run state   0x00 idle, or 0x10 ramp up, or 0x20 running, or 0x40 ramp down
        // Only the low 32 bits of x are sent, lowest byte first; x=1000 (0x3E8) gives 0xE8, 0x03,
        // 0, 0, and higher bits are dropped.
        cmd[10] = (byte)(0x00000000000000ffL & x); // Limit run for a specified number of tacho counts (4 bytes)
        cmd[11] = (byte)(x >> 8);
        cmd[12] = (byte)(x >> 16); 
        cmd[13] = (byte)(x >> 24);
       
        bluetoothService.write(cmd);     	
      }  

    public void sendBeep(int frequence, int duration){
    	// As with sendEngine, the header counts all 78 bytes after it, though only cmd[2] to
    	// cmd[7] carry data.
    	byte[] cmd=new byte[80];   
      	
        cmd[0] = (byte)(cmd.length-2 & 0xFF);
        cmd[1] = (byte)(cmd.length-2 >> 8);
        
        cmd[2] = (byte)0x80;  // Direct Command Type
        cmd[3] = (byte)0x03;  // SOUND command      
        // Frequency and duration are each sent as 16-bit little-endian values, so bits above 16
        // are lost; 440 gives 0xB8, 0x01 and 500 gives 0xF4, 0x01.
        cmd[4] = (byte)(frequence & 0xff);         // Frequence
        cmd[5] = (byte)(frequence >> 8); 
        cmd[6] = (byte)(duration & 0xff);         // Duration
        cmd[7] = (byte)(duration >> 8); 
        bluetoothService.write(cmd);  
    }
}
