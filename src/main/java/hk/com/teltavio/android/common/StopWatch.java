package hk.com.teltavio.android.common;

import java.util.Date;

/**
 * Stopwatch to track elapsed time among events. 
 */
public class StopWatch {
	
	private Date startTime;
	private Date endTime;
	
	public StopWatch() {
		this.startTime = new Date();
		this.endTime = this.startTime;
	}
	
	public void start() {
		this.startTime = new Date();
		this.endTime = this.startTime; 
	}
	
	public void stop() {
		this.endTime = new Date();
	}
	
	public long getElapsedMilliSec() {
		return this.endTime.getTime() - this.startTime.getTime();		
	}
	
	public double getElapsedSec() {
		return this.getElapsedMilliSec()/1000.0;
	}
	

}
