/*
 * Event object that carries its source and an int state code, such as the two finished constants
 * below; the one-argument constructor leaves the state at -1.
 */
package Model;

import java.util.EventObject;

public class BackupAction extends EventObject{
	public static final int BACKUP_FINISHED_EVENT = 10000;
	public static final int RESTORE_FINISHED_EVENT = 10001;
	
	private int eventState = -1;
	
	public BackupAction(Object source)
	{
		super(source);
	}
	
	public BackupAction(Object source,int eventState)
	{
		super(source);
		this.eventState = eventState;
	}

	public int getEventState() {
		return eventState;
	}

	public void setEventState(int eventState) {
		this.eventState = eventState;
	}
}
