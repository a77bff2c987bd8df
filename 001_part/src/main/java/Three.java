/*
 * A MIDlet that shows nothing: on start it sets the shared LoneWorker instance to mode 3, then
 * ends itself.
 */
import com.britetia.loneworker.LoneWorker;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Three extends MIDlet implements CommandListener {

	protected void destroyApp(boolean unconditional) {}

	protected void pauseApp() {}

	protected void startApp() throws MIDletStateChangeException {
		// Switch the lone worker service to mode 3, then exit right away
		LoneWorker.getInstance().setMode(3);
		// Per MIDP, the platform does not call destroyApp after notifyDestroyed, so any cleanup
		// must run before this.
		notifyDestroyed();
	}

	/**
	 * Empty, so any delivered command is ignored.
	 */
	public void commandAction(Command command, Displayable displayable) {}
}
