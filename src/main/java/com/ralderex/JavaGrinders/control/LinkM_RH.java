package com.ralderex.JavaGrinders.control;

import com.ralderex.JavaGrinders.JavaGrinders;
import com.ralderex.JavaGrinders.RHUtilities.RHUtilities;

import java.awt.Color;
import java.io.IOException;

import thingm.linkm.LinkM;

/**
 * RH Extensions to LinkM interface and commands
 *
 */
public class LinkM_RH extends LinkM {

	/**
	 * Tests the Fade to commands for an lEDMod module. 
	 * @param addr I2C address of the target LEDMod
	 * @throws Exception 
	 */
	public void testLEDColors(int addr) throws Exception {
		// first do a special Fade to command to blend to r=255 
		int fadespeed=5;
		// Set before the fades so all three fades use speed 5.
		setFadeSpeed(addr,fadespeed);
		fadeToRGB(addr, new Color(255,0,0));
		
		// The 2 s pause lets each fade finish before the next command is sent.
		Thread.sleep(2000);
		
		// then g=255
		fadeToRGB(addr, new Color(0,255,0));
		
		Thread.sleep(2000);
		
		// then b=255
		fadeToRGB(addr, new Color(0,0,255));
		
		Thread.sleep(2000);
		
		// then set all to 255,255,255
		setRGB(addr, new Color(255,255,255));		
	}
	

public byte[] readInputs(byte addr) throws IOException {
	// Every command frame is {I2C address, command byte}. commandi2c fills respBuf, whose length
	// sets how many bytes are read back.
	byte[] cmdBuf = { addr, 'a' };

	byte[] respBuf = new byte[2];
	commandi2c(cmdBuf,respBuf);	
	return respBuf;
}


// 'Z' is the get version command; the response is {major version, minor version}
public byte[] getBlinkMVersion(byte addr) throws IOException {
	byte[] cmdBuf = { addr, 'Z' };

	byte[] respBuf = new byte[2];
	commandi2c(cmdBuf,respBuf);	
	return respBuf;
}

	/**
	 * Returns a byte array of response data {major version, minor version}.
	 * With a 1 byte command code 
	 */
public byte[] getVersion(int addr) throws IOException {
	  byte[] cmdbuf = new byte[2];
	  cmdbuf[0] = (byte)addr;
	  cmdbuf[1] = 'Z'; 
	  	 	  
	  //The return is 2 bytes of data for the version
	  byte[] recvbuf = new byte[2];
	  commandi2c(cmdbuf, recvbuf);
	  return recvbuf;
	}



public byte[] getAD7147Cap1Read(byte addr) throws IOException {
	 byte[] cmdBuf = { addr,  0xB };

	 byte[] respBuf = new byte[2];
	 commandi2c(cmdBuf,respBuf);
	 return respBuf;
}

	/**
	 *  
	 * @param devAddr
	 * @return serial number on AD7151 device
	 * @throws IOException 
	 */
public byte[] getAD7151_SerNum(byte devAddr) throws IOException {
	  byte[] cmdBuf = { devAddr, 0x13 };
	 	 
	  // This read returns 4 bytes instead of the usual 2.
	  byte[] respBuf = new byte[4];
	  commandi2c(cmdBuf,respBuf);	
	  return respBuf;
}

public static int getInt(byte[] arr) {
	// Big-endian unsigned 16-bit value; the masks stop sign extension. Example: {0x01, 0xF4} gives
	// 500, and {0xFF, 0xFF} gives 65535, not -1. Needs at least 2 bytes.
	return ( (arr[0]<<8)&0xff00) | (arr[1]&0xff);
}

	/**
	 *  
	 * @param devAddr
	 * @return capacitive value on AD7151 device
	 * @throws IOException 
	 */
public int getAD7151_Cap(byte devAddr) throws IOException {
	  byte[] cmdBuf = { devAddr, 0x1 };
	 	 
	  byte[] respBuf = new byte[2];
	  commandi2c(cmdBuf,respBuf);	
	  
	  // The result is always in the range 0 to 65535.
	  return getInt(respBuf);
}


/**
* Read *length* bytes of register values from the device at *devAddr* <br/>
*/
public byte[] getRegisters(byte devAddr, int length) throws IOException, InterruptedException {
   
  // Command byte 0 starts the read, and length decides how many bytes come back. Length 0 gives an
  // empty array, and a negative length throws NegativeArraySizeException.
  byte[] cmdBuff = { devAddr, 0 };
  
  byte[] respBuff = new byte[length];

  commandi2c(cmdBuff, respBuff);
    
  return respBuff;
}




	  
	/**
	 * lists the registers of an AD7151 device.
	 * @param devAddr addr
	 * @throws Exception
	 */
	public void listAD7151Registers(byte devAddr) throws Exception {

			// Lists the first 24 bytes.
			listRegisters(devAddr, 24);
	}
	  
	  
	  
	/**
	 * lists the registers of an AD7147 device.
	 * @param devAddr addr
	 * @throws Exception
	 */
	public void listAD7147Registers(byte devAddr) throws Exception {  
		listRegisters(devAddr, 24);
	  }	


	/**
	 * Reads the given number of register bytes from a device and lists them.
	 * @param devAddr
	 * @param bytes
	 * @throws Exception
	 */
	public void listRegisters(byte devAddr, int bytes) throws Exception {
		byte[] byteBuff = this.getRegisters(devAddr, bytes);
		  
		RHUtilities.listByteArray(byteBuff);
	  }
	  
	  
	public static void main(String[] args) {

		try {

			System.out.println("start");
			JavaGrinders.listDetail=true;
			
		  // The bus must be initialized and surveyed before the LinkM can be fetched.
		  I2CDeviceManager.initI2C();
		  I2CDeviceManager.surveyI2CBus();

		  Thread.sleep(500);
		  
		  LinkM_RH linkie = I2CDeviceManager.getI2CHardware_LinkM();
		  
		  byte addr = 0x2f;
		  System.out.println("start read");

		  // Reads 10 bytes from the device at 0x2f.
		  linkie.listRegisters(addr, 10);		// get *conversion data*
		  
		  Thread.sleep(500);
		  
		  System.out.println("end");
		  I2CDeviceManager.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
