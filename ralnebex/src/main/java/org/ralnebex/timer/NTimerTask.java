/*
 * Runs a method named by a dotted "class.method" string in an NTimerItem and, for some schedule
 * types, plans the item's next run. The class is loaded by name, or else from WEB-INF/classes, and
 * the method is called on a new instance. For doType 8, and for 9 or 10 when timerPrave holds a
 * comma, each run cancels the item's Timer, computes the next date from start and timerPrave,
 * advances start, and schedules a fresh task on a new Timer. That Timer is stored back in the
 * item.
 */
package org.ralnebex.timer;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.ralnebex.system.Concest;
import org.ralnebex.system.NokaContext;
import org.ralnebex.system.RalneBexFilter;
import org.ralnebex.system.ServletNokaContext;

public class NTimerTask  extends TimerTask{
	
	/**
	 * Shared with the tasks it schedules; run updates its start and ntimer fields.
	 */
	private NTimerItem nTimerItem=null;
	
	public NTimerTask(NTimerItem nTimerItem){
		this.nTimerItem=nTimerItem;
	}
	@Override
	public void run() {
		if(nTimerItem!=null){
			switch (nTimerItem.getDoType()) {
			case 10://月结束
				dofun(nTimerItem);
				if(nTimerItem.getTimerPrave()!=null&&nTimerItem.getTimerPrave().indexOf(",")!=-1){
					// Cancelling from inside run lets this execution finish but stops later runs
					// of the old Timer.
					nTimerItem.getNtimer().cancel();
					// A daemon Timer, so it does not keep the JVM alive.
					Timer ts=new Timer(true);
					// The next date is computed from start before start is advanced by one period.
					Date next=NTimer.MonthMaxDay(nTimerItem.getStart(), nTimerItem.getTimerPrave());
					nTimerItem.setStart(NTimer.AddDate(nTimerItem.getStart(),Calendar.MONTH , 1));
					ts.schedule(new NTimerTask(nTimerItem), next, NTimer.TIMER_DAY*28);
					nTimerItem.setNtimer(ts);
				}
				break;
			case 9://年
				dofun(nTimerItem);
				if(nTimerItem.getTimerPrave()!=null&&nTimerItem.getTimerPrave().indexOf(",")!=-1){
					nTimerItem.getNtimer().cancel();
					Timer ts=new Timer(true);
					Date next=NTimer.YearToDate(nTimerItem.getStart(), nTimerItem.getTimerPrave());
					nTimerItem.setStart(NTimer.AddDate(nTimerItem.getStart(),Calendar.YEAR , 1));
					ts.schedule(new NTimerTask(nTimerItem), next, NTimer.TIMER_DAY*28);
					nTimerItem.setNtimer(ts);
				}
				break;
			case 8://月
				dofun(nTimerItem);
				nTimerItem.getNtimer().cancel();
				Timer ts=new Timer(true);
				Date next=NTimer.MonthToDate(nTimerItem.getStart(), nTimerItem.getTimerPrave());
				nTimerItem.setStart(NTimer.AddDate(nTimerItem.getStart(),Calendar.MONTH , 1));
				ts.schedule(new NTimerTask(nTimerItem), next, NTimer.TIMER_DAY*28);
				nTimerItem.setNtimer(ts);
				break;
			// Other doType values only run the method and keep the original Timer's schedule.
			default:
				dofun(nTimerItem);
				break;
			}
		}
	}
	private void dofun(NTimerItem nTimerItem){
		String classurl=nTimerItem.getClassUrl();
		// Without a dot nothing is invoked and no context is set.
		if(classurl!=null&&classurl.indexOf(".")!=-1){
		// "a.b.Job.run" gives class "a.b.Job" and method "run".
		String classpath=classurl.substring(0, classurl.lastIndexOf("."));
		String fun=classurl.substring(classurl.lastIndexOf(".")+1, classurl.length());
		NokaContext nContext=new NokaContext(new HashMap<String, Object>());
		// The context is set on the timer thread, so the invoked method can read the connection
		// stored here; the Spring connection classes find their beans through its ServletContext.
		NokaContext.setContext(nContext);
		nContext.put(ServletNokaContext.SERVLET_CONTEXT, RalneBexFilter.getServletContext());
		if(Concest.DB_MANAGER != null){
			Connection noka_db_con = Concest.DB_MANAGER.getConnection();
			nContext.put("org.ixronia.context.connection", noka_db_con);
		}
		try {
			@SuppressWarnings("rawtypes")
			Class myClass=null;
			try{ myClass=Class.forName(classpath); }catch(ClassNotFoundException se){}	//找不到时下面从 WEB-INF/classes 再找
			if(myClass==null){
				// ROOTDIR is joined without a separator, so it must end with one.
				URL url=new URL("file:"+Concest.ROOTDIR+"WEB-INF/classes");
				URLClassLoader myClassLoader = new URLClassLoader(
						new URL[] { url }, Thread.currentThread()
								.getContextClassLoader());
				myClass =myClassLoader.loadClass(classpath);
			}
				Method method = null;
				if(nTimerItem.getClassPrave()!=null&&!nTimerItem.getClassPrave().isEmpty()){
					@SuppressWarnings("rawtypes")
					Class[] argsClass = new Class[nTimerItem.getClassPrave().size()];
					for(int i=0;i<argsClass.length;i++){
						// Types come from the runtime class of each argument, so an Integer
						// argument matches an Integer parameter, not int.
						argsClass[i]=nTimerItem.getClassPrave().get(i).getClass();
					}
					Object[] arglist= new  Object[nTimerItem.getClassPrave().size()];
					for(int j=0;j<argsClass.length;j++){
						arglist[j]=nTimerItem.getClassPrave().get(j);
					}
					method=myClass.getMethod(fun.trim(),argsClass);
					// Needs a public no-argument constructor; each run uses a new instance.
					method.invoke(myClass.newInstance(),arglist);
				}else{
				method=myClass.getMethod(fun.trim());
				method.invoke(myClass.newInstance());
				}
			
		} catch (Exception ex) {
			// Caught here so an error does not end the timer thread.
			ex.printStackTrace();
		}finally{
			if(Concest.DB_MANAGER != null){
				try{
					Concest.DB_MANAGER.closeConnection(ServletNokaContext.getConnection());
				}catch(Exception e){}
			}
		}
    	}
	}

}
