/*
 * Wraps JNDI to add, modify, delete and search entries on one LDAP server. The constructor fixes
 * the server URL and an access right: anonymous read-only when no password is given, read-write
 * with a simple bind otherwise. Each public operation opens its own context through getContext,
 * makes one directory call and closes the context in a finally block, so no connection is held
 * between calls. Write methods report success as a boolean, search returns LdapEntry objects built
 * from the results, and errors are printed rather than thrown.
 */
package wfc.service.util.ldap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import wfc.service.config.Config;
import wfc.service.util.UUID;

public class LdapManager
{
	// --- Attribute Operations -------------------------------------------- start
	public static final int _MODIFY_ADD_ATTRIBUTE = DirContext.ADD_ATTRIBUTE;
	/**
	 * Aliases of the DirContext modification codes; modifyEntry reads one of these from the second
	 * element of each attribute pair and passes it to ModificationItem.
	 */
	public static final int _MODIFY_REPLACE_ATTRIBUTE = DirContext.REPLACE_ATTRIBUTE;
	public static final int _MODIFY_REMOVE_ATTRIBUTE = DirContext.REMOVE_ATTRIBUTE;
	// --- Attribute Operations ---------------------------------------------- end

	// --- Search Scope Operations -------------------------------------------- start
	public static final int _SEARCH_OBJECT_SCOPE =  SearchControls.OBJECT_SCOPE;
	/**
	 * Aliases of the SearchControls scopes, handed unchanged to setSearchScope by search and
	 * search0.
	 */
	public static final int _SEARCH_ONELEVEL_SCOPE =SearchControls.ONELEVEL_SCOPE;
	public static final int _SEARCH_SUBTREE_SCOPE = SearchControls.SUBTREE_SCOPE;
	// --- Search Scope Operations ---------------------------------------------- end
	
	public static final String _OBJECT_CLASS_KEY = "objectClass";

	/**
	 * Class name of the JNDI LDAP provider factory that getContext puts into the environment.
	 */
	private String _init_ctx = "com.sun.jndi.ldap.LdapCtxFactory";
	private String _host;
	private String _port;
	private String _host_URL;
	private String _root;
	private String _security_auth_type = "simple";
	private String _password;
	/**
	 * Either "R" when no password was given or "RW"; write methods refuse to run unless it is
	 * "RW", and getContext sends credentials only in that case.
	 */
	private String _right;
	
	public LdapManager(String aHost, String aPort , String aRoot, String aPassword) throws LdapException
	{
		if ((null == aHost) || ("".equals(aHost)))
		{
			throw new LdapException("Invalid parameter: String aHost");
		}
		else _host = aHost;
		
		_host_URL = "ldap://" + aHost;
		
		if ((null == aPort) || ("".equals(aPort)))
		{
			// A null or empty port falls back to 389, the standard LDAP port.
			_port = "389";
			_host_URL += ":389/";
		}
		else
		{
			_port = aPort;
			_host_URL += ":" + aPort + "/";
		}
		
		// Without a password the manager is anonymous and read-only, so aRoot is not checked and
		// stays null; with one, aRoot becomes the bind DN and must be non-empty.
		if ((null == aPassword) || ("".equals(aPassword)))
		{
			_right = "R";
		}
		else
		{
			if ((null == aRoot) || ("".equals(aRoot)))
			{
				throw new LdapException("Invalid parameter: String aRoot");
			}
			else 
			{
				_root = aRoot;
				_password = aPassword;
			}
			_right = "RW";
		}
	}

	/**
	 * Opens a fresh context from the stored URL, binding with simple authentication as _root only
	 * in read-write mode. Failures are printed and null is returned instead of thrown, so callers
	 * meet the problem as an exception on first use of the context, which their own catch blocks
	 * turn into a false or null result.
	 */
	private DirContext getContext()
	{
		Hashtable env = new Hashtable(); 
		//INITIAL_CONTEXT_FACTORY,使用SUN公司提供
        env.put(Context.INITIAL_CONTEXT_FACTORY, _init_ctx); 
        //指定访问的目录服务器的ip地址或是机器名和端口号 
        env.put(Context.PROVIDER_URL, _host_URL);
        //指定使用简单的验证访问目录服务 
        if ("RW".equals(_right))
        {
	        env.put(Context.SECURITY_AUTHENTICATION, _security_auth_type); 
	        env.put(Context.SECURITY_PRINCIPAL,  _root); 
	        //指定访问目录服务器的密码 
	        env.put(Context.SECURITY_CREDENTIALS,  _password);
        }

        DirContext ctx = null;
        try 
        { 
            ctx = new InitialDirContext(env); 
            //验证成功 
            System.out.println("认证成功"); 
        }
        catch(AuthenticationException e) 
        { 
            System.out.println("认证失败"); 
            e.printStackTrace();
        }
        //出现其他的错误 
        catch (java.lang.Exception e)
        { 
            System.out.println("认证出错："); 
            e.printStackTrace();
        }
        return ctx;
	}
	
	/**
	 * Accepts null so that finally blocks can call it even when getContext failed or was never
	 * reached.
	 */
	private void closeContext(DirContext ctx)
	{
		if (ctx != null)
		{
			try
			{
				ctx.close();
			}
			catch (NamingException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Creates the entry at aLdapEntry._DN with the attributes taken from the first element of each
	 * pair in _attributeTWList; the paired modification code is not read here.
	 */
	public boolean addEntry(LdapEntry aLdapEntry)
	{
		DirContext ctx = null;
		try
		{
			// Exceptions thrown inside this try land in the catch below, so a read-only manager or
			// a null entry yields false rather than an exception.
			if (!"RW".equals(_right))
			{
				throw new LdapException("Error, Context without auth!");
			}
			if (null == aLdapEntry)
			{
				throw new LdapException("Invalid parameter: LdapEntry aLdapEntry");
			}

			ctx = getContext();
			BasicAttributes attrs = new BasicAttributes();
			int i = 0;
			for ( i = 0; i < aLdapEntry._attributeTWList.size(); i++ )
			{
				// Each first element must be a BasicAttribute; any other type raises
				// ClassCastException and the call returns false.
				attrs.put((BasicAttribute)aLdapEntry._attributeTWList.getFirst(i));
			}
			ctx.createSubcontext(aLdapEntry._DN, attrs);
			System.out.println("添加节点: " + aLdapEntry._DN + " 成功!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			closeContext(ctx);
		}
		return true;
	}
	
	/**
	 * Turns every pair of _attributeTWList into one ModificationItem and sends them together in a
	 * single modifyAttributes call, in list order. For example, a replace of sn followed by an add
	 * of description becomes two items with codes REPLACE_ATTRIBUTE and ADD_ATTRIBUTE.
	 */
	public boolean modifyEntry(LdapEntry aLdapEntry)
	{
		DirContext ctx = null;
		try
		{
			if (!"RW".equals(_right))
			{
				throw new LdapException("Error, Context without auth!");
			}
			if (null == aLdapEntry)
			{
				throw new LdapException("Invalid parameter: LdapEntry aLdapEntry");
			}

			ctx = getContext();
			ModificationItem[] modificationItem = null;
			int i = 0;

			int ldapEntrySize = aLdapEntry._attributeTWList.size();
			System.out.println("ldapEntrySize is : "+ldapEntrySize);
			modificationItem = new ModificationItem[ldapEntrySize];
			
			for ( i = 0; i < ldapEntrySize; i++ )
			{
				System.out.println("1 is : "+aLdapEntry._attributeTWList.getFirst(i));
				System.out.println("2 is : "+aLdapEntry._attributeTWList.getSecond(i));
				// The second element must be an Integer holding one of the _MODIFY_ codes; the
				// first is the attribute carrying the values.
				modificationItem[i] = new ModificationItem(((Integer)aLdapEntry._attributeTWList.getSecond(i)).intValue(), (BasicAttribute)aLdapEntry._attributeTWList.getFirst(i));
			}
			ctx.modifyAttributes(aLdapEntry._DN, modificationItem);
			System.out.println("更新节点: " + aLdapEntry._DN + " 成功!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			closeContext(ctx);
		}
		return true;
	}
	
	/**
	 * Removes the entry named aDN through destroySubcontext, with the same right check and
	 * false-on-failure behaviour as addEntry.
	 */
	public boolean deleteEntry(String aDN)
	{
		DirContext ctx = null;
		try
		{
			if (!"RW".equals(_right))
			{
				throw new LdapException("Error, Context without auth!");
			}
			if ((null == aDN) || ("".equals(aDN)))
			{
				throw new LdapException("Invalid parameter: String aDN");
			}
			ctx = getContext();
			ctx.destroySubcontext(aDN);
			System.out.println("删除节点: " + aDN + " 成功!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			closeContext(ctx);
		}
		return true;
	}
	
	/**
	 * Prints each search result and all of its attribute values to standard output instead of
	 * returning them; the test methods use it to show the directory state.
	 */
	public void search0(String aTerm, String aFilter, int aSearchScope)
	{
		DirContext ctx = null;
		try 
		{
			if ((null == aTerm) || ("".equals(aTerm)))
			{
				throw new LdapException("Invalid parameter: String aTerm");
			}
			// A null filter becomes the empty string so that ctx.search gets a non-null filter
			// argument.
			if (null == aFilter)
			{
				aFilter = "";
			}
			System.out.println("开始搜索......");
			System.out.println("搜索行关键字： " +  aTerm);
			System.out.println("搜索行过滤项： " + aFilter);
			System.out.println("");
			
			ctx = getContext();
			SearchControls sh = new SearchControls();
			/*
			 * OBJECT_SCOPE - 仅搜索指定的名称对象。
			 * ONELEVEL_SCOPE - 对其命名上下文中指定的名称的子项进行搜索。
			 * SUBTREE_SCOPE - 搜索命名对象及其子代。
			 */
			sh.setSearchScope(aSearchScope);
			NamingEnumeration rss = ctx.search(aTerm, aFilter, sh); 
			System.out.println(rss);
			while (rss != null && rss.hasMoreElements()) 
			{
				Object obj = rss.nextElement();
				
				if (obj instanceof SearchResult) 
				{
					SearchResult si = (SearchResult)obj;
					System.out.println("name: " + si.getName());
					Attributes attrs = si.getAttributes();
		
					if (attrs != null) 
					{
						NamingEnumeration ae = attrs.getAll();
						while (ae.hasMoreElements()) 
						{
							Attribute attr = (Attribute) ae.next();
							String attrId = attr.getID();
							Enumeration vals = attr.getAll();
							// Print each value 
							while (vals.hasMoreElements()) 
							{
								System.out.print(attrId + ": ");
								Object o = vals.nextElement();
								// Binary values are shown by decoding the bytes with the platform
								// default charset.
								if (o instanceof byte[])
								{
									System.out.println(new String((byte[])o));
								}
								else
								{
									System.out.println(o);
								}
							}
						}
					} 
					else 
					{
						System.out.println("No attributes");
					}
				} 
				else 
				{
					System.out.println(obj);
				}
				
				System.out.println();
			}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally 
		{
			closeContext(ctx);
		}
	}
	
	/**
	 * Runs the same search as search0, but builds an LdapEntry from each SearchResult's name and
	 * adds every attribute to it. A search with no matches gives an empty list; any exception,
	 * including an empty aTerm, gives null.
	 */
	public ArrayList search(String aTerm, String aFilter, int aSearchScope)
	{
		DirContext ctx = null;
		try 
		{
			if ((null == aTerm) || ("".equals(aTerm)))
			{
				throw new LdapException("Invalid parameter: String aTerm");
			}
			if (null == aFilter)
			{
				aFilter = "";
			}
			System.out.println("开始搜索......");
			System.out.println("搜索行关键字： " +  aTerm);
			System.out.println("搜索行过滤项： " + aFilter);
			System.out.println("");
			
			ctx = getContext();
			SearchControls sh = new SearchControls();
			/*
			 * OBJECT_SCOPE - 仅搜索指定的名称对象。
			 * ONELEVEL_SCOPE - 对其命名上下文中指定的名称的子项进行搜索。
			 * SUBTREE_SCOPE - 搜索命名对象及其子代。
			 */
			sh.setSearchScope(aSearchScope);
			NamingEnumeration rss = ctx.search(aTerm, aFilter, sh); 
			
			ArrayList ldapEntryList = new ArrayList();
			while (rss != null && rss.hasMoreElements()) 
			{
				Object obj = rss.nextElement();
				
				// Elements that are not a SearchResult are skipped here, whereas search0 prints
				// them.
				if (obj instanceof SearchResult) 
				{
					SearchResult si = (SearchResult)obj;
					LdapEntry le = new LdapEntry(si.getName());
					
					Attributes attrs = si.getAttributes();
		
					if (attrs != null) 
					{
						NamingEnumeration ae = attrs.getAll();
						while (ae.hasMoreElements()) 
						{
							Attribute attr = (Attribute) ae.next();
							le.addAttribute(attr);
						}
					} 
					else 
					{
						System.out.println("No attributes");
					}
					
					ldapEntryList.add(le);
				} 
			}
			return ldapEntryList;
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally 
		{
			closeContext(ctx);
		}
		return null;
	}
	
	
	/**
	 * main与测试方法的目录服务器由配置项 wfc.service.ldap.host/port/password 指定, 未配置密码时用占位符
	 */
	private static String getTestPassword()
	{
		String password = Config.get("wfc.service.ldap.password");
		if (password == null) password = "PASSWORD_PLACEHOLDER";
		return password;
	}
	
	/**
	 * Round trip against the configured server: an anonymous subtree search is printed, then with
	 * root credentials a uniquely named person is added, modified and deleted, with the tree
	 * printed after each change.
	 */
	public void test1()
	{
		try
		{
			LdapManager lm = new LdapManager(Config.get("wfc.service.ldap.host"), Config.get("wfc.service.ldap.port"), null, null);
			ArrayList list = lm.search("dc=corp,dc=example","(objectclass=*)",LdapManager._SEARCH_SUBTREE_SCOPE);
			for (int i = 0; i < list.size(); i ++)
			{
				System.out.println(list.get(i));
			}
			
			System.out.println("==================================================================================");
			lm = new LdapManager(Config.get("wfc.service.ldap.host"), Config.get("wfc.service.ldap.port"), "cn=root,dc=corp,dc=example", getTestPassword());
			
			// The millisecond timestamp keeps the cn unique across runs, giving TEST followed by
			// the current epoch millis.
			String sn = "TEST" + new Date().getTime();
			LdapEntry le = new LdapEntry("cn=" + sn + ",dc=corp,dc=example");
			le.addObjectClass(new String[]{"person", "inetOrgPerson"});
			le.addAttribute("cn",sn);
			le.addAttribute("sn","SN" + sn);
			lm.addEntry(le);
			lm.search0("dc=corp,dc=example","(objectclass=*)",LdapManager._SEARCH_SUBTREE_SCOPE);
			
			// A fresh LdapEntry for the same DN, so its pair list holds only the two
			// modifications.
			le = new LdapEntry("cn=" + sn + ",dc=corp,dc=example");
			le.addAttribute("sn","SSSSS" + sn, LdapManager._MODIFY_REPLACE_ATTRIBUTE);
			le.addAttribute("description","描述信息", LdapManager._MODIFY_ADD_ATTRIBUTE);
			lm.modifyEntry(le);
			lm.search0("dc=corp,dc=example","(objectclass=*)",LdapManager._SEARCH_SUBTREE_SCOPE);
			
			lm.deleteEntry("cn=" + sn + ",dc=corp,dc=example");
		}
		catch (LdapException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds person entries with random uid values and writes le4 through this instance; addEntry
	 * requires this manager to have been constructed with a password.
	 */
	public void testInit() throws Exception {
		LdapEntry le = new LdapEntry("cn=AliceMoss,dc=corp,dc=example");
		le.addObjectClass(new String[]{"person", "inetOrgPerson"});
		le.addAttribute("cn","AliceMoss");
		le.addAttribute("sn","Amoss");
		le.addAttribute("uid",UUID.gen());
		le.addAttribute("mail","alicemoss@corp.example");
		
		LdapEntry le2 = new LdapEntry("cn=BobReed,dc=corp,dc=example");
		le2.addObjectClass(new String[]{"person", "inetOrgPerson"});
		le2.addAttribute("cn","BobReed");
		le2.addAttribute("sn","BobReed");
		le2.addAttribute("uid",UUID.gen());
		le2.addAttribute("mail","bobreed@corp.example");
		
		LdapEntry le3 = new LdapEntry("cn=CarolPine,dc=corp,dc=example");
		le3.addObjectClass(new String[]{"person", "inetOrgPerson"});
		le3.addAttribute("cn","CarolPine");
		le3.addAttribute("sn","CarolPine");
		le3.addAttribute("uid",UUID.gen());
		le3.addAttribute("mail","carolpine@corp.example");
		
		LdapEntry le4 = new LdapEntry("cn=DanFord,dc=corp,dc=example");
		le4.addObjectClass(new String[]{"person", "inetOrgPerson"});
		le4.addAttribute("cn","DanFord");
		le4.addAttribute("sn","DanFord");
		le4.addAttribute("uid",UUID.gen());
		le4.addAttribute("mail","dford@corp.example");

		addEntry(le4);
	}
	
	public void testDelete() throws Exception {
		deleteEntry("cn=CarolPine,dc=corp,dc=example");
	}
	
	/**
	 * One-level search directly under dc=corp,dc=example for entries whose mail matches, printed
	 * by search0.
	 */
	public void testSearch() throws Exception {
		search0("dc=corp,dc=example","(mail=alicemoss@corp.example)",LdapManager._SEARCH_ONELEVEL_SCOPE);
	}
	
	/**
	 * Builds an authenticated manager from the wfc.service.ldap host, port and password
	 * configuration values, then runs testSearch.
	 */
	public static void main(String[] args)
	{
		try {
			LdapManager lm = new LdapManager(Config.get("wfc.service.ldap.host"), Config.get("wfc.service.ldap.port"), "cn=root,dc=corp,dc=example", getTestPassword());
			lm.testSearch();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

}
