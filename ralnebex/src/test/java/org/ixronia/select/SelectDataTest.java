package org.ixronia.select;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.junit.Test;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.TestConnection;
import org.ralnebex.system.Web;

/** The list's data call (.select) through the filter on PostgreSQL, alone and cascaded from a parent. */
public class SelectDataTest {

	@Test
	public void optionsAndCascadedChild() throws Exception {
		TestConnection.sql("drop table if exists sel_city",
				"create table sel_city(id int, prov int, name varchar(20))",
				"insert into sel_city values(1,0,'North'),(2,0,'O''Hare'),(3,1,'Ann'),(4,1,'Bo'),(5,2,'Cy'),(6,3,'C:\\temp')");
		String parent = select("select id, name from sel_city where prov=0 order by id", "");
		// The quote in O'Hare comes back escaped with a backslash, so each value stays one
		// single-quoted script string.
		assertEquals("[{value:'1',vtype:'4',id:'1',name:'North',text:'North'},{value:'2',vtype:'4',id:'2',name:'O\\'Hare',text:'O\\'Hare'}]",
				parent);
		// the child binds the parent's chosen value, typed by the vtype the parent's options carry
		assertEquals("[{value:'3',vtype:'4',id:'3',name:'Ann',text:'Ann'},{value:'4',vtype:'4',id:'4',name:'Bo',text:'Bo'}]",
				select("select id, name from sel_city where prov=? order by id", "&pare=1&vtype=4"));
		// With no sql the cascaded call answers an empty list rather than failing.
		assertEquals("[]", Web.post("/ralnebex/s.select", "pare=1").text());
		// a backslash stays in its string
		assertEquals("[{value:'6',vtype:'4',id:'6',name:'C:\\\\temp',text:'C:\\\\temp'}]", select("select id, name from sel_city where prov=3", ""));
	}

	static String select(String sql, String more) throws Exception {
		// The statement is encrypted with Concest.SQLKEY and then URL-encoded, so the encrypted
		// text reaches the form body unchanged.
		return Web.post("/ralnebex/s.select", "sql=" + URLEncoder.encode(AESPlus.encrypt(sql, Concest.SQLKEY), "UTF-8") + more).text();
	}
}
