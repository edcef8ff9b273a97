/*
 * Wraps Hibernate saves, deletes, merges and HQL queries behind static methods. Writes run in one
 * of two modes. After beginTransaction, the thread's session and transaction, kept in
 * ThreadLocals, are shared by every write until commitTransaction, and a failing write only sets a
 * per-thread rollback flag; without them, each write opens its own session and transaction and
 * commits at once. Queries ignore the ThreadLocals: each takes a session from ServletNokaContext,
 * clears it and closes it through closeSession. beginTransaction and commitTransaction must be
 * paired on the same thread, since only commitTransaction clears the ThreadLocals.
 */
package org.ralnebex.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.ixronia.select.Select;

public class DataUtil {
	//事务参数：每个请求线程各有一份
	private static final ThreadLocal<Boolean> ISROLLBACK = new ThreadLocal<Boolean>(){
		protected Boolean initialValue(){ return false; }
	};
	/**
	 * The session and transaction opened by beginTransaction for the current thread; write methods
	 * use the shared mode only when both are set.
	 */
	private static final ThreadLocal<Session> session = new ThreadLocal<Session>();
    private static final ThreadLocal<Transaction> tt = new ThreadLocal<Transaction>();
    
    
    /**
     * 关闭session
     */
    private static void closeSession(Session session){
        // Sessions are closed only when Concest.IS_AUTO_CLOSE_HIBERNATE_ESSION is on; otherwise
        // they stay open after each call.
        if( session!=null && Concest.IS_AUTO_CLOSE_HIBERNATE_ESSION==true){
        	 session.close();
        }
	}
    
	/**
	 * 启动事物
	 */
	 public static void beginTransaction(){
		       // A repeated call on the same thread while a session is held leaves the existing
		       // transaction in place instead of opening another.
		       if(session.get()==null){
		    		//启动事物
					session.set(ServletNokaContext.getHibernateSession());
					tt.set(session.get().beginTransaction());
					tt.get().begin();	
		       }
	 }
	 
	 /**
	  * 提交事物
	  */
	 public static void commitTransaction(){
		       // A write failure earlier in the transaction turns the commit into a rollback of
		       // everything done since beginTransaction.
		       if(tt.get()!=null && ISROLLBACK.get()==true){
		    	    tt.get().rollback();//回滚
		    	    tt.remove();
		       }else if(tt.get()!=null &&  ISROLLBACK.get()==false){
		    	   // A commit failure rolls back, clears both ThreadLocals and rethrows, so the
		    	   // close and flag reset below are skipped; ISROLLBACK is already false in this
		    	   // branch.
		    	   try{
		    	   tt.get().commit();//提交
		    	   }catch(RuntimeException se){
		    	   	   tt.get().rollback();	// a failed commit (a key taken, found at flush) leaves no transaction behind
		    	   	   tt.remove();
		    	   	   session.remove();
		    	   	   throw se;
		    	   }
		    	   tt.remove();
		       }
		       // Called without beginTransaction, tt and session are null, so only the flag reset
		       // below has any effect.
		       closeSession(session.get());
		       if(session.get()!=null){
		    	   session.remove();  
			      }
		       // Resetting the flag keeps one failure from rolling back the next transaction run
		       // on a reused thread.
		       ISROLLBACK.set(false);
	 }
	/**
	 * 对象插入
	 */
	public static Serializable insert(Object object){
		     if( session.get()!=null && tt.get()!=null){
	    		 try{
	    	    	 // Inside a thread transaction nothing is committed yet; the generated id is
	    	    	 // returned, and on failure the method returns 0 and marks the transaction for
	    	    	 // rollback.
	    	    	 return session.get().save(object);
			    	}catch(Exception se){
			    		  //回返插入
			   			  ISROLLBACK.set(true);
			    		 BugInfoWrint.Print(se);
			    		 return 0;
			    	}
		     }else{
		     			Session session = ServletNokaContext.getHibernateSession();
		     			// clear evicts every instance the session holds, so the object passed in
		     			// cannot clash with a copy already loaded under the same id.
		     			session.clear();
		     			Transaction tt = null;
		    			 Serializable serializable= null;
		    			try{
		    			           tt = session.beginTransaction();
		    			           tt.begin();
		    	    	  			serializable=  session.save(object);
		    	   			      tt.commit();	
				    	      }catch(Exception se){
				    		         BugInfoWrint.Print(se);
				    		         if(tt!=null) tt.rollback();
				    		         serializable = null;	// not stored, though save gave its id
				    	      }
				    	 closeSession(session);
		    			 // Returns the generated id, or null if any step failed and the
		    			 // transaction was rolled back.
		    			 return serializable;
		     }
	}
	
	
	/**
	 * Saves every object in list order. In a thread transaction it returns 1 on success and 0 on
	 * failure without printing the exception. Standalone, it commits all objects or none and
	 * returns the id of the last one saved, so an empty list returns null.
	 */
	public static Serializable insertList(List<?> objectlist){
	     if( session.get()!=null && tt.get()!=null ){
 		 try{
 			    for(Object object:objectlist){
 				    	 session.get().save(object);
 			    }
   		  		return 1; 
 			}catch(Exception se){
 			  //回返插入
 			  ISROLLBACK.set(true);
 			  return 0;
 			}
	     }else{
	     			Session session = ServletNokaContext.getHibernateSession();
	     			session.clear();
	     			Transaction tt = null;
	     			 Serializable id= null;
	    			try{
	    			           tt = session.beginTransaction();
	    			           tt.begin();
	    			           for(Object object:objectlist){
	    			        	       id=  session.save(object);
	    			           }
	    			           tt.commit();	
			    	      }catch(Exception se){
			    		         BugInfoWrint.Print(se);
			    		         if(tt!=null) tt.rollback();
			    		         id = null;	// not stored, though save gave its id
			    	      }
			   closeSession(session);
	    	  return id;
	     }
	 }
	
	/**
	 * 对象删除
	 */
	public static boolean delete(Object object){
		    // In a thread transaction true only means delete did not throw; the row is removed
		    // when commitTransaction commits.
		    if( session.get()!=null && tt.get()!=null ){
		    		    try{
		    				session.get().delete(object);
		    				return true;
				    	}catch(Exception se){
				    			//回返插入
						  		ISROLLBACK.set(true);
						  		BugInfoWrint.Print(se);
				    			return false;
				    	}
		     }else{
		    	         Session session = ServletNokaContext.getHibernateSession();
		    	         session.clear();
			    	     Transaction tt = null;
			    	     boolean issussces = false;
			    		 try{
			    		           tt = session.beginTransaction();
			    		           tt.begin();
			    	    	       session.delete(object);	
			    	   			   tt.commit();	
			    	   			   issussces = true;
					      }catch(Exception se){
					    	     BugInfoWrint.Print(se);
					    		 if(tt!=null) tt.rollback();
					      }
					    closeSession(session);	
			    		return issussces;
		     }
	}
	/**
	 * 对象列表删除
	 */
	 public static boolean deleteList(List<?> objectlist){
		   // An empty list returns true in both modes; standalone, one failing object rolls back
		   // every deletion in the list.
		   if( session.get()!=null && tt.get()!=null ){
	    		try{
	    			for(Object object:objectlist){
	    				session.get().delete(object);
	    			}
                  return true;
	    		 }catch(Exception se){
	    	  		  //回返插入
	    			  ISROLLBACK.set(true);
	    	  		  BugInfoWrint.Print(se);
	    	   		  return false;
	    		 }
	     }else{
	    	         Session session = ServletNokaContext.getHibernateSession();
	    	         session.clear();
		    	     Transaction tt = null;
		    	     boolean issussces = false;
		    		 try{
		    		           tt = session.beginTransaction();
		    		           tt.begin();
		    		           for(Object object:objectlist){
		    		        	        session.delete(object);
		    		           }
		    	   			   tt.commit();	
		    	   			   issussces = true;
				      }catch(Exception se){
				    	     BugInfoWrint.Print(se);
				    		 if(tt!=null) tt.rollback();
				      }
				    closeSession(session);	
		    		return issussces;
	     }
	} 
	
	/**
	 * 对象更新
	 */
	public static boolean update(Object object){
			if( session.get()!=null && tt.get()!=null ){
		    		 try{
				   			// merge copies the object's state onto a persistent instance; the
				   			// argument itself is not attached to the session, so later changes to
				   			// it are not saved.
				   			session.get().merge(object);
				   			return true;
			    	}catch(Exception se){
			    		  //回返插入
			    		 ISROLLBACK.set(true);
				  		 BugInfoWrint.Print(se);
					     return false;
			    	}
		     }else{
		     			Session session = ServletNokaContext.getHibernateSession();
		     			session.clear();
		     			Transaction tt = null;
				    	boolean issussces = false;
				    	try{
				    			    tt = session.beginTransaction();
				    			    tt.begin();
				    				session.merge(object);
				    				tt.commit();	
				    				issussces = true;
						      }catch(Exception se){
						    	     BugInfoWrint.Print(se);
						    		 if(tt!=null) tt.rollback();
						      }
					closeSession(session);
					return issussces;
		     }
	}
	
	
	/**
	 * Like insertList, the thread-transaction branch sets the rollback flag without printing the
	 * exception.
	 */
	public static boolean updateList(List<?> objectlist){
	     if( session.get()!=null && tt.get()!=null ){
 		 try{
 			    for(Object object:objectlist){
 			    	session.get().merge(object);
 			    }
   		  		return true; 
 			}catch(Exception se){
 			  //回返插入
 			  ISROLLBACK.set(true);
 			  return false;
 			}
	     }else{
	     			Session session = ServletNokaContext.getHibernateSession();
	     			session.clear();
	     			Transaction tt = null;
	     			 boolean issussces= false;
	    			try{
	    			           tt = session.beginTransaction();
	    			           tt.begin();
	    			           for(Object object: objectlist){
	    			        	       session.merge(object);
	    			           }
	    			           tt.commit();	
	    			           issussces = true;
			    	      }catch(Exception se){
			    		         BugInfoWrint.Print(se);
			    		         if(tt!=null) tt.rollback();
			    	      }
			   closeSession(session);
	    	   return issussces;
	     }
	}
	
	/**
	 * 查询列表
	 */
	public static <T> List<T> objectList(String hsql){
		  // Returns null when the query throws, after printing the exception; a query matching
		  // nothing gives an empty list.
		  List<T> dlist = null;
		  try{        
			   Session session = ServletNokaContext.getHibernateSession();
			  	    	session.clear();
						Query query = session.createQuery(hsql);
						dlist = query.list();
						// toString is called on every element while the session is still open,
						// before closeSession may close it.
						if(dlist!=null){
							dlist.toString();//唯一解决此端代码与hibernate映射关系提于交中的数据
						}
						closeSession(session);
		      }catch(Exception se){
		             BugInfoWrint.Print(se);
		      } 
		    return  dlist;
	}
	
	/**
	 * 查询列表分页
	 */
	public static <T> List<T> objectList(String hsql,int start,int max){
		  List<T> dlist = null;
		  try{
			  Session session = ServletNokaContext.getHibernateSession();
			  	    	session.clear();
						Query query = session.createQuery(hsql);
						// start is a zero-based row offset and max caps the number of rows
						// returned.
						query.setFirstResult(start);
						query.setMaxResults(max);
					    dlist = query.list();
					    if(dlist!=null){
					    	dlist.toString();//唯一解决此端代码与hibernate映射关系提于交中的数据
					     }
					    closeSession(session);
		      }catch(Exception se){
		             BugInfoWrint.Print(se);
		      } 
		    return  dlist;
	}
	

	/**
	 * 查询单条记录
	 */
	@SuppressWarnings("unchecked")
	public static <T> T object(String hsql){
		  Object object = null;
		  try{
			    Session session = ServletNokaContext.getHibernateSession();
		  	    	    session.clear();
					   Query query = session.createQuery(hsql);
					   // All matching rows are fetched and only the first kept; null means no row
					   // matched or the query failed.
					   List<?> results = query.list();
					   if(results!=null && !results.isEmpty()){
							object =  results.get(0);
					    }
					   if(object!=null){
							object.toString();//唯一解决此端代码与hibernate映射关系提于交中的数据
					    }
					  closeSession(session);
		     }catch(Exception se){
			           BugInfoWrint.Print(se);
		     } 
		    // The cast is unchecked here; a wrong T surfaces as ClassCastException where the
		    // caller assigns the result.
		    return (T) object;
	}
	
	/**
	 * 数据分页记录
	 */
	public static DataPage dataPage(String hsql,Integer newpage,Integer pagesize){
		       // No try block, so query errors reach the caller; pagesize must be positive because
		       // it divides the row count.
		       Session session = ServletNokaContext.getHibernateSession();
		     session.clear();
		      DataPage dataPage = new  DataPage();
		      Query query  = session.createQuery(hsql);
		      // Two queries from the same HQL: the first loads every row only to count them, the
		      // second is limited to the requested page.
		      Query query2  = session.createQuery(hsql);
		     
		      /**查询记录数**/
		       Integer rows =   query.list().size();
		       /**查询总页数**/
		       Integer pages =
		    		   (rows%pagesize==0)?rows/pagesize:rows/pagesize+1;
		       
		       /**计算当前页是否少于1或大于总页**/
		         if(newpage.intValue()<=1){
		    	 	      // Page numbers of 1 or less, including 0 and negatives, become 1;
		    	 	      // numbers past the last page become pages, e.g. 5 becomes 3 when 45 rows
		    	 	      // at 20 per page give 3 pages.
		    	 	      newpage = 1;
				    }else  if(newpage.intValue()>pages){
					       newpage = pages;
				    }
		      //页查询开始行数
		       Integer pagesartrows = (newpage-1)*pagesize;
		      
		       // Continuing the example, page 3 starts at offset 40, holds 5 records and reports
		       // start 41 and end 45; the end counts what was returned, not pagesize. With no rows
		       // the page reports pagesize 20 whatever was asked and leaves dataobject null.
		       if(rows>0){
		            query2.setFirstResult(pagesartrows);//开始记录
					query2.setMaxResults(pagesize);//最大查询记录数
					/**查询记录数**/
					   dataPage.setRows(rows);
		   			/**页数据大小**/
					   dataPage.setPagesize(pagesize);
					/**总页数**/
					  dataPage.setPages(pages);
					/**新查询页**/
					  dataPage.setNewpage(newpage);
					/**查询数据**/
					   dataPage.setDataobject(query2.list());
					  /**新页记录开始行数**/
					   dataPage.setNewstartrows(pagesartrows+1);
					  /**新页记录结束结束行数**/
					   dataPage.setNewendrows( pagesartrows+dataPage.getDataobject().size());
		      }else{
					/**查询记录数**/
					dataPage.setRows(0);
					/**页数据大小**/
					dataPage.setPagesize(20);
					/**总页数**/
					dataPage.setPages(0);
					/**新查询页**/
					dataPage.setNewpage(0);
					/**新页记录开始行数**/
					dataPage.setNewstartrows(0);
					/**新页记录结束结束行数**/
					dataPage.setNewendrows(0);
		      }
		      closeSession(session);
		     return dataPage;
	}
	
	
	 /**
	  * 数据分页记录
	  * 分页list记录
	  */
	public static DataPageList dataPagelist(String hsql,Integer cells,Integer newpage,Integer pagesize){
		 		// Pages exactly as dataPage does, then regroups the page's records into sublists
		 		// of cells items each; no start or end row is set.
		 		Session session = ServletNokaContext.getHibernateSession();
		       session.clear();
		      DataPageList dataPage = new  DataPageList();
		      Query query  = session.createQuery(hsql);
		      Query query2  = session.createQuery(hsql);
		      
		     
		      List datalists  =  new ArrayList();
		      
		      /**查询记录数**/
		       Integer rows =   query.list().size();
		       /**查询总页数**/
		       Integer pages =
		    		   (rows%pagesize==0)?rows/pagesize:rows/pagesize+1;
		       
		       /**计算当前页是否少于1或大于总页**/
		         if(newpage.intValue()<=1){
		    	 	      newpage = 1;
				    }else  if(newpage.intValue()>pages){
					       newpage = pages;
				    }
		      //页查询开始行数
		       Integer pagesartrows = (newpage-1)*pagesize;
		      
		       if(rows>0){
		            query2.setFirstResult(pagesartrows);//开始记录
					query2.setMaxResults(pagesize);//最大查询记录数
					/**查询记录数**/
					   dataPage.setRows(rows);
		   			/**页数据大小**/
					   dataPage.setPagesize(pagesize);
					/**总页数**/
					  dataPage.setPages(pages);
					/**新查询页**/
					  dataPage.setNewpage(newpage);
					/**查询数据**/
					 datalists=  query2.list();
		      }else{
					/**查询记录数**/
					dataPage.setRows(0);
					/**页数据大小**/
					dataPage.setPagesize(20);
					/**总页数**/
					dataPage.setPages(0);
					/**新查询页**/
					dataPage.setNewpage(0);
		      }
		      
		      //新显示列数据组合
		     List  productilists  =  new  ArrayList();
		     if(rows>0){
					// cells must be positive. Example: 7 records with cells 3 give
					// [[r1,r2,r3],[r4,r5,r6],[r7]]; only the last group can be short.
					for(int i=0;i<datalists.size();i=i+cells){
						List productItemlists = new ArrayList();
						for(int a=i;a<i+cells && a<datalists.size();a++){
							productItemlists.add(datalists.get(a));
						}
						//产品数据重写组合
						productilists.add(productItemlists);
					}
					// With no rows dataobject is never set, so callers get null rather than an
					// empty grouped list.
					dataPage.setDataobject(productilists);//查询新数据列表每排显示cells个
		     }
		     closeSession(session);
		     return dataPage;
	}
	
	
	/**
	 * 查询列表
	 */
	public static <T> List<T>  objectList(String hsql,List<DataWhere > where){
		 	  List<T> dlist = null;
		 	    try{
				    Session session = ServletNokaContext.getHibernateSession();
						  session.clear();
		                  Query query = session.createQuery(hsql);
		                 		   // Parameters are bound before list(); an unbound named
		                 		   // parameter makes Hibernate reject the query, which is caught
		                 		   // and returns null.
		                 		   setWhere(query, where);
		                   dlist = query.list();
		                   if( dlist!=null){
		                	    // 唯一解决此端代码与hibernate映射关系提于交中的数据
				                dlist.toString();
		                   }
		                   closeSession(session);
		        }catch(Exception se){
		               BugInfoWrint.Print(se);
		        } 
		    return  dlist;
	}
	
	
	/**
	 * 查询列表
	 */
	public static <T> List<T>  objectList(String hsql,List<DataWhere > where,int start,int max){
		 	  List<T> dlist = null;
		 	    try{
				    Session session = ServletNokaContext.getHibernateSession();
						  session.clear();
		                  Query query = session.createQuery(hsql);
		                 		   setWhere(query, where);
		                 		   
		                 		query.setFirstResult(start);
		            			query.setMaxResults(max);
		            		  
		                   dlist = query.list();
		                   if( dlist!=null){
		                	    // 唯一解决此端代码与hibernate映射关系提于交中的数据
				                dlist.toString();
		                   }
		                   closeSession(session);
		        }catch(Exception se){
		               BugInfoWrint.Print(se);
		        } 
		    return  dlist;
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * 查询单条记录
	 */
	@SuppressWarnings("unchecked")
	public static <T> T  object(String hsql,List<DataWhere > where){
			Object obj = null;
			 try{
		        Session session = ServletNokaContext.getHibernateSession();
		            session.clear();
	                Query query = session.createQuery(hsql);
	                   setWhere(query, where);
	                   List<?> results = query.list();
	                   if(results!=null && !results.isEmpty()){
	                		obj =  results.get(0);
	                   }
	                   if(obj!=null){
	                	  // toString runs on the found object while the session is still open.
	                	  obj.toString();
	                   }
	                   closeSession(session);
		        }catch(Exception se){
		               BugInfoWrint.Print(se);
		        } 
		    return (T) obj;
	}
	
	
	/**
	 * 数据分页记录
	 */
	public static DataPage dataPage(String hsql,List<DataWhere > where,Integer newpage,Integer pagesize){
		       Session session = ServletNokaContext.getHibernateSession();
		       session.clear();
		       DataPage dataPage = new  DataPage();
		       Query query  = session.createQuery(hsql);
		       setWhere(query, where);
		       
		       Query query2  = session.createQuery(hsql);
		       // Each Query keeps its own bindings, so the count query and the page query must
		       // both be bound.
		       setWhere(query2, where);
		     
		       /**查询记录数**/
		       Integer rows =   query.list().size();
		       /**查询总页数**/
		       Integer pages =
		    		           (rows%pagesize==0)?rows/pagesize:rows/pagesize+1;
		       
		       /**计算当前页是否少于1或大于总页**/
		         if(newpage.intValue()<=1){
		    	 	      newpage = 1;
				    }else  if(newpage.intValue()>pages){
					       newpage = pages;
				    }
		      //页查询开始行数
		       Integer pagesartrows = (newpage-1)*pagesize;
		      
		       // Clamping, counts and empty-result values follow the overload without parameters.
		       if(rows>0){
		            query2.setFirstResult(pagesartrows);//开始记录
					query2.setMaxResults(pagesize);//最大查询记录数
					/**查询记录数**/
					   dataPage.setRows(rows);
		   			/**页数据大小**/
					   dataPage.setPagesize(pagesize);
					/**总页数**/
					  dataPage.setPages(pages);
					/**新查询页**/
					  dataPage.setNewpage(newpage);
					/**查询数据**/
					   dataPage.setDataobject(query2.list());
					  /**新页记录开始行数**/
					   dataPage.setNewstartrows(pagesartrows+1);
					  /**新页记录结束结束行数**/
					   dataPage.setNewendrows( pagesartrows+dataPage.getDataobject().size());
		      }else{
					/**查询记录数**/
					dataPage.setRows(0);
					/**页数据大小**/
					dataPage.setPagesize(20);
					/**总页数**/
					dataPage.setPages(0);
					/**新查询页**/
					dataPage.setNewpage(0);
					/**新页记录开始行数**/
					dataPage.setNewstartrows(0);
					/**新页记录结束结束行数**/
					dataPage.setNewendrows(0);
		      }
		      closeSession(session);
		     return dataPage;
	}
	
	
	 /**
	  * 数据分页记录
	  * 分页list记录
	  */
	public static DataPageList dataPagelist(String hsql,List<DataWhere > where,Integer cells,Integer newpage,Integer pagesize){
			   
		        // Grouping into rows of cells items and the empty-result handling match the
		        // overload without parameters.
		        Session session = ServletNokaContext.getHibernateSession();
		            session.clear();
		      DataPageList dataPage = new  DataPageList();
		      Query query  = session.createQuery(hsql);
		            setWhere(query, where);
		            Query query2  = session.createQuery(hsql);
		            setWhere(query2, where);
		      
		      
		      List datalists  =  new ArrayList();
		      
		      /**查询记录数**/
		       Integer rows =   query.list().size();
		       /**查询总页数**/
		       Integer pages =
		    		   (rows%pagesize==0)?rows/pagesize:rows/pagesize+1;
		       
		       /**计算当前页是否少于1或大于总页**/
		         if(newpage.intValue()<=1){
		    	 	      newpage = 1;
				    }else  if(newpage.intValue()>pages){
					       newpage = pages;
				    }
		      //页查询开始行数
		       Integer pagesartrows = (newpage-1)*pagesize;
		      
		       if(rows>0){
		            query2.setFirstResult(pagesartrows);//开始记录
					query2.setMaxResults(pagesize);//最大查询记录数
					/**查询记录数**/
					   dataPage.setRows(rows);
		   			/**页数据大小**/
					   dataPage.setPagesize(pagesize);
					/**总页数**/
					  dataPage.setPages(pages);
					/**新查询页**/
					  dataPage.setNewpage(newpage);
					/**查询数据**/
					 datalists=  query2.list();
		      }else{
					/**查询记录数**/
					dataPage.setRows(0);
					/**页数据大小**/
					dataPage.setPagesize(20);
					/**总页数**/
					dataPage.setPages(0);
					/**新查询页**/
					dataPage.setNewpage(0);
		      }
		      
		      //新显示列数据组合
		     List  productilists  =  new  ArrayList();
		     if(rows>0){
					// Same grouping as above: consecutive records, cells per sublist, last sublist
					// possibly short.
					for(int i=0;i<datalists.size();i=i+cells){
						List productItemlists = new ArrayList();
						for(int a=i;a<i+cells && a<datalists.size();a++){
							productItemlists.add(datalists.get(a));
						}
						//产品数据重写组合
						productilists.add(productItemlists);
					}
					dataPage.setDataobject(productilists);//查询新数据列表每排显示cells个
		     }
		     closeSession(session);
		     return dataPage;
	}
	
	
	
	
	
	
	/**
	 * 设置查询参数
	 */
	private static  void setWhere(Query query,List<DataWhere > where){
		// A null or empty list binds nothing, which fits only HQL without named parameters.
		if(where!=null && !where.isEmpty()){
	             for (DataWhere dw : where) {
					// Each type code picks the matching Hibernate setter for the named parameter;
					// 11 and 12 expand a collection or an array into a parameter list such as an
					// IN clause. A code outside 1 to 12 binds nothing for that entry.
					switch(dw.getType()){
					   //整数
						case 1:  query.setInteger(dw.getTName(),dw.getTInteger());break;
						//字符串
						case 2:  query.setString(dw.getTName(),dw.getTString());break;
						//日期型
						case 3:  query.setDate(dw.getTName(),dw.getTDate());break;
			
					   //双精度
						case 4:  query.setDouble(dw.getTName(),dw.getTDouble());break;
						//单精度
						case 5:  query.setFloat(dw.getTName(),dw.getTFloat());break;
						//短整数
						case 6:  query.setShort(dw.getTName(),dw.getTShort());break;
			
					   //布尔
						case 7:  query.setBoolean(dw.getTName(),dw.getTBoolean());break;
						//长整数
						case 8:  query.setLong(dw.getTName(),dw.getTLong());break;
						//日历
						case 9:  query.setCalendar(dw.getTName(),dw.getTCalendar());break;
						//时间
						case 10:  query.setTime(dw.getTName(),dw.getTTime());break;
						//列表参入
						case 11:  query.setParameterList(dw.getTName(),dw.getList());break;
						//数组参入
						case 12:  query.setParameterList(dw.getTName(),dw.getArray());break;
						
					}
				}
		}
    
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Runs objectList once with a fixed HQL string and reads the first element of the result.
	 */
	public static void main(String args[]){
		 List<Select> treeList   =  objectList("from DeptItem where dlvie ");
		             treeList.get(0);
	}
}
