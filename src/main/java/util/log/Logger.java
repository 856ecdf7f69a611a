/*
 * Gives CLog java.util.logging-style method names. Fine, finer, finest and debug go to debug
 * output, and severe goes to info. A logger's name, when set, becomes the tag; otherwise each
 * method uses its own fixed tag.
 */
package util.log;

public class Logger {
    private static final CLog logobj = new CLog();
    /**
     * Shared instance returned by getLogger(); tag stays true until the first call creates it.
     */
    private static Logger logger = null;
    private static boolean tag = true;
    private Level level = null;
    private String name = null;

    public Logger() {
    	// Overwrites the shared instance, so any later no-argument construction changes what
    	// getLogger() returns.
    	logger = this;
    }

    public Logger(String n) {
    	name = n;
    }
    
    /**
     * A null name builds an unnamed logger, which also replaces the shared instance through the
     * no-argument constructor.
     */
    public static Logger getLogger(String n) {
    	Logger l = null;
    	if(n != null) {
    		l = new Logger(n);
    	} else {
    		l = new Logger();
    	}
    	
    	return l; 
    }
    
    public static Logger getLogger() {
    	if (tag) {
    		logger = new Logger();
        	tag = false;
    	}
    	
    	return logger;
    }

    public void setLevel(Level n) {
    	level = n;
    }

    public void warning(String msg) {
    	if(name != null) {
    		logobj.wLog(name, msg);
    	} else {
    		logobj.wLog("warn", msg);
    	}
    }
    
    public void warning(String tag, String msg) {
	    logobj.wLog(tag, msg);
    }

    public void finest(String msg) {
    	if(name != null) {
    		logobj.dLog(name, msg);
    	} else {
    		logobj.dLog("finest", msg);
    	}
    }

    public void fine(String msg) {
    	if (name != null) {
    		logobj.dLog(name, msg);
    	} else {
    		logobj.dLog("fine", msg);
    	}
    }
    
    public void finer(String msg) {
    	if (name != null) {
    		logobj.dLog(name, msg);
    	} else {
    		logobj.dLog("finer", msg);
    	}
    }
    
    public void info(String msg) {
    	if(name != null){
    		logobj.iLog(name, msg);
    	} else {
    		logobj.iLog("info", msg);
    	}
    }

    public void debug(String msg) {
    	if(name != null) {
    		logobj.dLog(name, msg);
    	} else {
    		logobj.dLog("info", msg);
    	}
    }

    public void severe(String msg) {
    	if (name != null){
    		logobj.iLog(name, msg);
    	} else {
    		logobj.iLog("severe", msg);
    	}
    }
    
    
    public void info(String tag, String msg) {
	    logobj.iLog(tag, msg);
    }

    public void debug(String tag, String msg) {
	    logobj.dLog(tag, msg);
    }

    public void error(String tag, String msg) {
	    logobj.eLog(tag, msg);
    }

    /**
     * True only for the exact level given to setLevel; with none set, only null matches.
     */
    public boolean isLoggable(Level l) {
	    if(level == l) {
	    	return true;
	    } else {
	    	return false;
	    }
    }
    
    /**
     * Ignores the level argument and always logs as info under the tag "info".
     */
    public void log(Level l, String msg) {
    	logobj.iLog("info", msg);
    }

}
