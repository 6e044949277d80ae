/*
 * Opens JDBC connections in one of seven ways chosen by configuration, reads table, view, column
 * and primary-key metadata into TableBaseInfo, TableInfo and FieldInfo objects, binds Java values
 * to PreparedStatement parameters by runtime type, and logs SQL with its parameters. getConnection
 * uses a connection factory class when one is configured and otherwise switches on the numeric
 * connection mode. Each no-argument metadata method opens its own connection that way and closes
 * it in a finally block, while each overload taking a Connection leaves closing to the caller.
 * Caught SQL, naming and reflection exceptions are logged through Log and become a null or false
 * result; setFieldValue instead lets SQLException propagate.
 */
package wfc.service.database;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import wfc.service.config.ConfigValue;
import wfc.service.log.Log;

public class DB {
	
	/**
	 * DB_ORACLE, DB_KINGBASE and DB_POSTGRESQL are matched exactly, case included, against
	 * DatabaseMetaData.getDatabaseProductName to pick a default schema or the way a null parameter
	 * is bound.
	 */
	public static final String DB_ORACLE = "Oracle";
	public static final String DB_MSSQLSERVER = "Microsoft SQL Server";
	public static final String DB_DB2 = "DB2";
	public static final String DB_MYSQL = "MySQL";
	public static final String DB_POSTGRESQL = "PostgreSQL";
	public static final String DB_KINGBASE = "KingbaseES";
	
	public DB(){}

	/**
	 * Instantiates the named class through its no-argument constructor and returns that factory's
	 * connection. A missing class or failed instantiation is logged and yields null, while a class
	 * that is not an AbstractConnectionFactory throws ClassCastException.
	 */
	public static Connection getConnectionWithMode0(String factoryName){
		Connection con = null;
		try {
			AbstractConnectionFactory factory = (AbstractConnectionFactory)Class.forName(factoryName).newInstance();
			con = factory.getConnection();
		} catch (InstantiationException ex) {
			Log.error(ex);
		} catch (IllegalAccessException ex){
			Log.error(ex);
		} catch (ClassNotFoundException ex){
			Log.error(ex);
		}
		return con;
	}
	
	/**
	 * Loads the required jdbc driver and makes a new database
	 * connection.
	 * 
	 * @param strDBDriver JDBC driver class name
	 * @param strConString A connection string
	 * @param strDBUser Database user
	 * @param strDBPassword Database password
	 * @return Connection to db
	 */
	public static Connection getConnectionWithMode1(
		String strDBDriver,
		String strConString,
		String strDBUser,
		String strDBPassword) {

		Connection aNewCon = null;
		try {

			// Loading the driver class lets a driver that registers itself in a static initializer
			// be known to DriverManager before the lookup; on any failure the method returns null.
			Class.forName(strDBDriver);
			aNewCon = DriverManager.getConnection(strConString, strDBUser, strDBPassword);

		} catch (SQLException ex) {
			Log.error(ex);
		} catch (ClassNotFoundException ex) {
			Log.error(ex);
		}

		return aNewCon;
	}

	/**
	 * Loads the required jdbc driver and makes a new database
	 * connection.
	 * 
	 * @param strDBDriver JDBC driver class name
	 * @param strConString A connection string
	 * @return Connection to db
	 */
	public static Connection getConnectionWithMode2(
		String strDBDriver,
		String strConString) {

		Connection aNewCon = null;
		try {

			Class.forName(strDBDriver);
			aNewCon = DriverManager.getConnection(strConString);

		} catch (SQLException ex) {
			Log.error(ex);
		} catch (ClassNotFoundException ex) {
			Log.error(ex);
		}
		return aNewCon;
	}

	/**
	 * Looks up a DataSource by JNDI name in a context built from an explicit factory class and
	 * provider URL, and takes a connection with the DataSource's own credentials; a failed lookup
	 * or connect returns null.
	 */
	public static Connection getConnectionWithMode3(
		String strInitialContextFactory,
		String strProviderURL,
		String strDBPoolJNDI) {

		Connection aNewCon = null;
		try {

			Properties p = new Properties();
			p.put(Context.INITIAL_CONTEXT_FACTORY, strInitialContextFactory);
			p.put(Context.PROVIDER_URL, strProviderURL);
			InitialContext ic = new InitialContext(p);
			DataSource ds = (DataSource) ic.lookup(strDBPoolJNDI);
			aNewCon = ds.getConnection();
		} catch (SQLException ex) {
			Log.error(ex);
		} catch (NamingException ex) {
			Log.error(ex);
		}
		return aNewCon;
	}

	/**
	 * Same as mode 3 but with the default InitialContext environment, so the lookup uses whatever
	 * naming setup the runtime provides.
	 */
	public static Connection getConnectionWithMode4(
		String strDBPoolJNDI) {

		Connection aNewCon = null;
		try {

			InitialContext ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup(strDBPoolJNDI);
			aNewCon = ds.getConnection();
		} catch (SQLException ex) {
			Log.error(ex);
		} catch (NamingException ex) {
			Log.error(ex);
		}
		return aNewCon;
	}

	/**
	 * Mode 3 with the user and password passed to DataSource.getConnection.
	 */
	public static Connection getConnectionWithMode5(
		String strInitialContextFactory,
		String strProviderURL,
		String strDBPoolJNDI,
		String strDBUser,
		String strDBPassword) {

		Connection aNewCon = null;
		try {

			Properties p = new Properties();
			p.put(Context.INITIAL_CONTEXT_FACTORY, strInitialContextFactory);
			p.put(Context.PROVIDER_URL, strProviderURL);
			InitialContext ic = new InitialContext(p);

			DataSource ds = (DataSource) ic.lookup(strDBPoolJNDI);
			aNewCon = ds.getConnection(strDBUser, strDBPassword);
		} catch (SQLException ex) {
			Log.error(ex);
		} catch (NamingException ex) {
			Log.error(ex);
		}
		return aNewCon;
	}

	/**
	 * Mode 4 with an explicit user and password.
	 */
	public static Connection getConnectionWithMode6(
		String strDBPoolJNDI,
		String strDBUser,
		String strDBPassword) {

		Connection aNewCon = null;
		try {

			InitialContext ic = new InitialContext();
			DataSource ds = (DataSource) ic.lookup(strDBPoolJNDI);
			aNewCon = ds.getConnection(strDBUser, strDBPassword);
		} catch (SQLException ex) {
			Log.error(ex);
		} catch (NamingException ex) {
			Log.error(ex);
		}
		return aNewCon;
	}

	/**
	 * A configured factory class name takes precedence; the numeric mode is read only when
	 * getDatabaseConnectionFactory returns null. The mode must parse as an int or
	 * NumberFormatException is thrown, and a mode outside 1 to 6 matches no case, so null is
	 * returned. The caller owns the returned connection and must close it, for example with
	 * closeConnection.
	 */
	public static Connection getConnection() {
		Connection con = null;
		String factoryName = ConfigValue.getDatabaseConnectionFactory();
		if (factoryName != null){
			con = getConnectionWithMode0(factoryName);
		}else {
			// Locals declared in case 1 and case 3 stay in scope for the later cases, which only
			// reassign them after reading their own configuration values.
			switch(Integer.parseInt(ConfigValue.getConnectionMode())){
				case 1:
					String strDBDriver = ConfigValue.getJdbcDriver();
					String strConString = ConfigValue.getConnectionString();
					String strDBUser = ConfigValue.getConnectionUser();
					String strDBPassword = ConfigValue.getConnectionPassword();
					con = getConnectionWithMode1(strDBDriver,strConString, strDBUser, strDBPassword);
					break;
				case 2:
					strDBDriver = ConfigValue.getJdbcDriver();
					strConString = ConfigValue.getConnectionString();
					con = getConnectionWithMode2(strDBDriver,strConString);
					break;
				case 3:
					String strInitialContextFactory = ConfigValue.getServerInitialContextFactory();
					String strProviderURL  = ConfigValue.getServerProviderUrl();
					String strDBPoolJNDI = ConfigValue.getDatabasePoolJndi();
					con = getConnectionWithMode3(strInitialContextFactory, strProviderURL ,strDBPoolJNDI);
					break;
				case 4:
					strDBPoolJNDI = ConfigValue.getDatabasePoolJndi();
					con = getConnectionWithMode4(strDBPoolJNDI);
					break;
				case 5:
					strInitialContextFactory = ConfigValue.getServerInitialContextFactory();
					strProviderURL  = ConfigValue.getServerProviderUrl();
					strDBPoolJNDI = ConfigValue.getDatabasePoolJndi();
					strDBUser = ConfigValue.getConnectionUser();
					strDBPassword = ConfigValue.getConnectionPassword();
					con = getConnectionWithMode5(strInitialContextFactory, strProviderURL,strDBPoolJNDI, strDBUser, strDBPassword);
					break;
				case 6:
					strDBPoolJNDI = ConfigValue.getDatabasePoolJndi();
					strDBUser =ConfigValue.getConnectionUser();
					strDBPassword = ConfigValue.getConnectionPassword();
					con = getConnectionWithMode6(strDBPoolJNDI,strDBUser, strDBPassword);
					break;
			}
		}
		return con;
	}

	/**
	 * Null is accepted and counts as success, so a connection that was never opened can be passed;
	 * false means close threw and was logged.
	 */
	public static boolean closeConnection(Connection con) {
		try{
			if (con != null) {
				con.close();
			}
			return true;
		}catch(SQLException ex){
			Log.error(ex);
			return false;
		}
    }

	/**
	 * Null counts as success; false means rollback threw and was logged. The connection is left
	 * open either way.
	 */
	public static boolean rollbackConnection( Connection con ) {
    	try{
			if (con != null) {
				con.rollback();
			}
			return true;
		}catch(SQLException ex){
			Log.error(ex);
			return false;
		}
    }
    
    /**
     * Same null and failure contract as closeConnection.
     */
    public static boolean closeResultSet(ResultSet rs){
    	try{
			if (rs != null) {
				rs.close();
			}
			return true;
		}catch(SQLException e){
			Log.error(e);
			return false;
		}
    }
       
    /**
     * Same null and failure contract as closeConnection.
     */
    public static boolean closeStatment(Statement stmt){
    	try{
			if (stmt != null) {
				stmt.close();
			}
			return true;
		}catch(SQLException e){
			Log.error(e);
			return false;
		}
    }
    
    /**
     * Returns the product name as the driver reports it, the value the DB_ constants are compared
     * with; con must not be null.
     */
    public static String getDatabaseName(Connection con) {
    	try {
			DatabaseMetaData dmd = con.getMetaData();			
			return dmd.getDatabaseProductName();
		} catch (SQLException ex) {
			Log.error(ex);
			return null;
		}
    }

    /**
     * Opens a connection only to read the product name and closes it in finally, even when reading
     * fails.
     */
    public static String getDatabaseName() {
    	Connection con = null;
    	try {
    		con = getConnection();
    		// A refused connection was logged by getConnection; null as for a metadata failure.
    		return con == null ? null : getDatabaseName(con);
    	} finally {
    		closeConnection(con);
    	}
    }

	/**
	 * Lists objects of the given JDBC table types without reading their columns. The schema comes
	 * from configuration; when it is unset, Oracle uses the connected user name, KingbaseES uses
	 * PUBLIC, and other products pass null, which getTables treats as not narrowing by schema.
	 */
	private static TableBaseInfo[] getDBObjectBaseInfos(Connection con,
			String[] type) {
		// A refused connection was logged by getConnection; null as for a metadata failure.
		if (con == null) {
			return null;
		}
		try {
			DatabaseMetaData dmd = con.getMetaData();
			String schema = ConfigValue.getDatabaseSchema();
			if (schema == null) {
				if (DB_ORACLE.equals(dmd.getDatabaseProductName())) {
					schema = dmd.getUserName();
				}
				else if (DB_KINGBASE.equals(dmd.getDatabaseProductName())) {
					schema = "PUBLIC";
				}
			}
			ResultSet rs = dmd.getTables(null, schema, "%", type);
			ArrayList<TableBaseInfo> al = new ArrayList<TableBaseInfo>();
			
			while (rs.next()) {				
				String tableName = rs.getString("TABLE_NAME");				
				if (tableName.startsWith("BIN$")) {
					continue;
				}
				TableBaseInfo tbi = new TableBaseInfo();
				// Upper-cased like TableInfo.name in getTableInfo, so both listings use the same
				// spelling whatever case the database reports; REMARKS may be null.
				tbi.name = tableName.toUpperCase();
				tbi.desc = rs.getString("REMARKS");
				al.add(tbi);
			}
			rs.close();
			// A schema with no matching objects gives an empty array, whereas null means a
			// metadata error was logged.
			return al.toArray(new TableBaseInfo[0]);
			
		} catch (SQLException ex) {
			Log.error(ex);
			return null;
		}
	}
	
	/**
	 * The connection is closed in finally even when the inner call returns null.
	 */
	private static TableBaseInfo[] getDBObjectBaseInfos(String[] type) {
		Connection con = null;
    	try {
    		con = getConnection();
    		return getDBObjectBaseInfos(con, type);
    	} finally {
    		closeConnection(con);
    	}
	}
	
	/**
	 * Collects the names first and closes that ResultSet before calling getTableInfo for each, so
	 * the inner getColumns and getPrimaryKeys queries run while no outer result is open. Names are
	 * passed as the database reports them, and con must not be null.
	 */
	private static TableInfo[] getDBObjectInfos(Connection con,
			String[] type) {
		try {
			DatabaseMetaData dmd = con.getMetaData();
			String schema = ConfigValue.getDatabaseSchema();
			if (schema == null) {
				// 如果此schema不存在，tableNameList将为空
				if (DB_ORACLE.equals(dmd.getDatabaseProductName())) {
					schema = dmd.getUserName();
				}
				else if (DB_KINGBASE.equals(dmd.getDatabaseProductName())) {
					schema = "PUBLIC";
				}
			}
			ResultSet rs = dmd.getTables(null, schema, "%", type);
			List<String> tableNameList = new ArrayList<String>();
			
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				if (tableName.startsWith("BIN$")) {
					continue;
				}
				tableNameList.add(tableName);
			}
			rs.close();
			
			// The array is sized before the lookups, so index i matches the name list; an entry is
			// null where getTableInfo found no columns under any spelling or hit an error.
			TableInfo[] tableInfos = new TableInfo[tableNameList.size()];
			for (int i = 0; i < tableNameList.size(); i++) {
				tableInfos[i] = getTableInfo(con, tableNameList.get(i));
			}
			return tableInfos;
		} catch (SQLException ex) {
			Log.error(ex);
			return null;
		}
	}
	
	private static TableInfo[] getDBObjectInfos(String[] type) {
		Connection con = null;
    	try {
    		con = getConnection();
    		// A refused connection was logged by getConnection; null as for a metadata failure.
    		return con == null ? null : getDBObjectInfos(con, type);
    	} finally {
    		closeConnection(con);
    	}
	}
	
	/**
	 * The public listing overloads differ only in the JDBC types passed: TABLE and VIEW together,
	 * TABLE alone, or VIEW alone. Each Connection overload leaves the connection open for the
	 * caller.
	 */
	public static TableBaseInfo[] getTableAndViewBaseInfo(Connection con) {
		String[] type = {"TABLE", "VIEW"};
		return getDBObjectBaseInfos(con, type);
	}
	
	public static TableBaseInfo[] getTableAndViewBaseInfo() {
		String[] type = {"TABLE", "VIEW"};
		return getDBObjectBaseInfos(type);
	}
	
	public static TableInfo[] getTableAndViewInfo(Connection con) {
		String[] type = {"TABLE", "VIEW"};
		return getDBObjectInfos(con, type);
	}
	
	public static TableInfo[] getTableAndViewInfo() {
		String[] type = {"TABLE", "VIEW"};
		return getDBObjectInfos(type);
	}
	
	public static TableBaseInfo[] getTableBaseInfo(Connection con) {
		String[] type = {"TABLE"};
		return getDBObjectBaseInfos(con, type);
	}
	
	public static TableBaseInfo[] getTableBaseInfo() {
		String[] type = {"TABLE"};
		return getDBObjectBaseInfos(type);
	}
	
	public static TableInfo[] getTableInfo(Connection con) {
		String[] type = {"TABLE"};
		return getDBObjectInfos(con, type);
	}
	
	public static TableInfo[] getTableInfo() {
		String[] type = {"TABLE"};
		return getDBObjectInfos(type);
	}
	
	public static TableBaseInfo[] getViewBaseInfo(Connection con) {
		String[] type = {"VIEW"};
		return getDBObjectBaseInfos(con, type);
	}
	
	public static TableBaseInfo[] getViewBaseInfo() {
		String[] type = {"VIEW"};
		return getDBObjectBaseInfos(type);
	}
	
	public static TableInfo[] getViewInfo(Connection con) {
		String[] type = {"VIEW"};
		return getDBObjectInfos(con, type);
	}
	
	public static TableInfo[] getViewInfo() {
		String[] type = {"VIEW"};
		return getDBObjectInfos(type);
	}

	/**
	 * Builds a table description from three metadata queries on one connection: REMARKS from
	 * getTables, one FieldInfo per getColumns row in the order the driver returns them, and
	 * primary-key column names from getPrimaryKeys. The schema rule matches getDBObjectBaseInfos,
	 * and tableName must not be null. The getTables lookup uses only the upper-case name and the
	 * TABLE type, so for a view or a lower-case table desc keeps whatever value TableInfo starts
	 * with.
	 */
	public static TableInfo getTableInfo(Connection con, String tableName) {
		try{
			DatabaseMetaData dmd = con.getMetaData();
			String schema = ConfigValue.getDatabaseSchema();
			if (schema == null) {
				if (DB.DB_ORACLE.equals(dmd.getDatabaseProductName())) {
					schema = dmd.getUserName();
				}
				else if (DB_KINGBASE.equals(dmd.getDatabaseProductName())) {
					schema = "PUBLIC";
				}
			}
			// The upper-case name is tried first and is what table.name keeps, even if a retry
			// below (lower case, then the name as given) is what finds the columns.
			String givenName = tableName;
			tableName = tableName.toUpperCase();
			TableInfo table = new TableInfo();
			table.name = tableName;
			ResultSet rs = dmd.getTables(null, schema, tableName, new String[]{"TABLE"});
			if (rs.next()) {
				table.desc = rs.getString("REMARKS");
			}
			rs.close();
			
			// Retry with the lower-case name if no columns are found under the upper-case one
			ResultSet rs1 = dmd.getColumns(null, schema, tableName, "%");
			// After the lower-case name, a mixed-case name is tried as given. If that also yields
			// no columns, the method returns null rather than a TableInfo with no fields.
			if (!rs1.next()) {
				rs1.close();
				tableName = tableName.toLowerCase();
				rs1 = dmd.getColumns(null, schema, tableName, "%");
				if (!rs1.next()) {
					rs1.close();
					// For a table created as Orders, ORDERS and orders find no columns and Orders
					// does, so tableName ends as Orders while table.name stays ORDERS.
					tableName = givenName;
					rs1 = dmd.getColumns(null, schema, tableName, "%");
					if (!rs1.next()) {
						rs1.close();
						return null;
					}
				}
			}

			ArrayList<FieldInfo> al = new ArrayList<FieldInfo>();
			// rs1 is already on its first row, because the checks above consumed it with next(); a
			// plain while (rs1.next()) would skip the first column.
			while (true) {
				FieldInfo field = new FieldInfo();

				String fieldName = rs1.getString("COLUMN_NAME");
				fieldName = fieldName.toUpperCase();
				field.name = fieldName;
				field.desc = rs1.getString("REMARKS");
				// DATA_TYPE is a java.sql.Types code, stored as a short.
				field.data_type = rs1.getShort("DATA_TYPE");
				field.type_name = rs1.getString("TYPE_NAME");
				field.size = rs1.getInt("COLUMN_SIZE");
				// getInt yields 0 when DECIMAL_DIGITS is SQL NULL, so such columns get digits 0.
				Integer digits = rs1.getInt("DECIMAL_DIGITS");
				if (digits != null) {
					field.digits = digits.intValue();
				}
				// NULLABLE holds columnNoNulls, columnNullable or columnNullableUnknown from
				// DatabaseMetaData.
				field.nullable = rs1.getInt("NULLABLE");
				// COLUMN_DEF is the default as text, or null when the column has none.
				field.default_value = rs1.getString("COLUMN_DEF");
				al.add(field);
				if (!rs1.next()) {
					break;
				}
			}
			rs1.close();
			
			table.field = new FieldInfo[al.size()];
			for (int i = 0; i < table.field.length; i++) {
				table.field[i] = al.get(i);
			}
			
			// tableName is whichever case matched the columns. Primary key names are upper-cased
			// like the field names, so the two compare directly.
			rs1 = dmd.getPrimaryKeys(null, schema, tableName);
			while (rs1.next()) {
				String pkFieldName = rs1.getString("COLUMN_NAME");
				table.pkFieldNameSet.add(pkFieldName.toUpperCase());
			}
			rs1.close();
			
			return table;
		}catch(SQLException ex){
			Log.error(ex);
			return null;
		}
	}
	
	/**
	 * Takes a connection from getConnection for one table and always closes it in finally.
	 */
	public static TableInfo getTableInfo(String tableName) {
		Connection con = null;
    	try {
    		con = getConnection();
    		// A refused connection was logged by getConnection; null as for a metadata failure.
    		return con == null ? null : getTableInfo(con, tableName);
    	} finally {
    		closeConnection(con);
    	}
	}
	
	/**
	 * Binds one value by its runtime class, and the instanceof checks run in the order written, so
	 * the first match wins; any class not listed goes to setObject and the driver converts it.
	 * Null is bound with setNull and Types.NULL on PostgreSQL and as a null string elsewhere, so
	 * each null value costs a metadata query. JDBC parameter positions start at 1.
	 */
	public static void setFieldValue(PreparedStatement ps,
			int parameterIndex, Object obj) throws SQLException{
		if (obj == null) {
			Connection con = ps.getConnection();
			DatabaseMetaData dmd = con.getMetaData();
			if (DB_POSTGRESQL.equals(dmd.getDatabaseProductName())) {
				ps.setNull(parameterIndex, Types.NULL);
			}
			else {
				ps.setString(parameterIndex, null);
			}
		}
		else if(obj instanceof String){
			ps.setString(parameterIndex, (String)obj);
		}
		else if(obj instanceof Timestamp){
			ps.setTimestamp(parameterIndex, (Timestamp)obj);
		}
		else if(obj instanceof BigDecimal){
			ps.setBigDecimal(parameterIndex, (BigDecimal)obj);
		}
		else if(obj instanceof InputStream){
			// A stream becomes a BLOB and a Reader a CLOB; with no length given, each is read to
			// its end.
			ps.setBlob(parameterIndex, (InputStream)obj);
		}
		else if(obj instanceof Reader){
			ps.setClob(parameterIndex, (Reader)obj);
		}else if(obj instanceof byte[]){
			// Arrays are wrapped as streams with their exact length, so a 4-byte array binds as a
			// binary stream of length 4.
			byte[] bytes = (byte[])obj;
			ps.setBinaryStream(parameterIndex, new ByteArrayInputStream(bytes), bytes.length);
		}else if(obj instanceof char[]){
			char[] chars = (char[])obj;
			ps.setCharacterStream(parameterIndex, new CharArrayReader(chars), chars.length);
		}else if(obj instanceof Long){
			ps.setLong(parameterIndex, ((Long)obj).longValue());
		}
		else if(obj instanceof Integer){
			ps.setInt(parameterIndex, ((Integer)obj).intValue());
		}
		else if(obj instanceof Short){
			ps.setShort(parameterIndex, ((Short)obj).shortValue());
		}
		else if(obj instanceof Double){
			ps.setDouble(parameterIndex, ((Double)obj).doubleValue());
		}
		else if(obj instanceof Float){
			ps.setFloat(parameterIndex, ((Float)obj).floatValue());
		}
		else if(obj instanceof Date){
			// Only java.sql.Date matches here; a java.util.Date that is not a Timestamp, Date or
			// Time falls through to setObject.
			ps.setDate(parameterIndex, (Date)obj);
		}
		else if(obj instanceof Time){
			ps.setTime(parameterIndex, (Time)obj);
		}
		else if(obj instanceof Boolean){
			ps.setBoolean(parameterIndex, ((Boolean)obj).booleanValue());
		}
		else if(obj instanceof Byte){
			ps.setByte(parameterIndex, ((Byte)obj).byteValue());
		}
		else if(obj instanceof Array){
			ps.setArray(parameterIndex, (Array)obj);
		}
		else{
			ps.setObject(parameterIndex, obj);
		}
	}
	
	/**
	 * Binds obj[i] at position beginPos + i, so beginPos 1 with three values fills parameters 1, 2
	 * and 3. A null array binds nothing, while a null element is bound as SQL NULL.
	 */
	public static void setFieldValue(PreparedStatement ps,
			int beginPos, Object[] obj) throws SQLException{
		if(obj!=null){
			for (int i = 0;i < obj.length; i++) {
				setFieldValue(ps,(i + beginPos), obj[i]);
			}
		}
	}
        
    /**
     * Delegates with SQL.class as the class argument.
     */
    public static void printSQL(String strSQL, Object[] obj){
    	printSQL(strSQL, obj, SQL.class);
    }
    
	/**
	 * Returns at once unless the SQL print switch is "on", ignoring case. Otherwise it logs the
	 * statement followed by each parameter in brackets, for example "select * from t where id=?
	 * [42] ".
	 */
	public static void printSQL(String strSQL, Object[] obj, Class<?> clazz){
		if (!"on".equalsIgnoreCase(ConfigValue.getSqlPrintSwitch())) {
    		return;
    	}
		
		StringBuffer sb = new StringBuffer(strSQL);
		sb.append(" ");
		if(obj!=null){
	        for(int i=0;i<obj.length;i++){
				sb.append(new StringBuilder("[").append(obj[i]).append("] ").toString());
			}
		}
		Log.info(new String(sb));
	}
}
