/*
 * Holds the database file name, schema version, table names and the create statements that
 * DBHelper runs and the adapters query against. Every adapter builds its own DBHelper but names
 * the same file here, so they all read and write one shared database. Table-name constants are
 * concatenated into SQL by the adapters, so a name and its create statement must stay in step.
 */
package com.pritenix.beautyofcar.db;

/**
 * All members are protected static constants, visible only to classes in this package and to
 * subclasses.
 */
public class ConstantDB {
	/**
	 * Passed with VERSION to SQLiteOpenHelper; changing it makes the app open a new, empty
	 * database file.
	 */
	protected final static String DB_NAME = "wisdomcarshop.db";

	/**
	 * 数据表（品牌目录）
	 */
	protected static final String CAR_BRAND_TABLE_NAME = "carBrand";

	/**
	 * 建表
	 */
	protected static final String CARBRAND_SQL_TABLE = "create table carBrand(_id integer primary key autoincrement,id text, " +
			"brandName text, brandCode text ,brandImg text,remark text,createTime text,localImagePath text,fieldOne text," +
			"fileTwo text,fileThree text);";

	/**
	 * 数据表
	 */
	protected static final String CLASSIFY_LIST_TABLE_NAME = "classify";

	/**
	 * 建表
	 */
	protected static final String CLASSIFY_SQL_TABLE = "create table classify(_id integer primary key autoincrement,id text, " +
			"name text, classId text ,className text,parentID text);";

	/**
	 * 数据表仓库
	 */
	protected static final String WAREHOUSE_LIST_TABLE_NAME = "warhourse";

	/**
	 * 建表
	 */
	protected static final String WAREHOUSE_SQL_TABLE = "create table warhourse(_id integer primary key autoincrement,warehouseid text, " +
			"warehouseName text, fieldOne text ," +
			"fileTwo text,fileThree text);";

	/**
	 * 数据表 组织架构
	 */
	protected static final String ORGANIZATION_TABLE_NAME = "Organization";

	/**
	 * 建表 组织架构
	 */
	protected static final String ORGANIZATION_SQL_TABLE = "create table Organization(_id integer primary key autoincrement,orgID text, " +
			"orgName text, orgPersonInCharge text, name text,supDepartmentID text,parent text,des text," +
			"city text,areaID text,phone text,fieldOne text," +
			"fileTwo text,fileThree text);";

	/**
	 * 数据表 转单暂存人
	 */
	protected static final String SERVICE_COUNSELOR_TABLE_NAME = "service";

	/**
	 * 建表 转单暂存人
	 */
	protected static final String SERVICE_CONSULTANT_TABLE = "create table if not exists service(_id integer primary key autoincrement,id text, "
			+ "realName text, fileOne text ," + "fileTwo text,fileThree text)";

	/**
	 * 数据表 工程报价单
	 */
	protected static final String PROJECT_QUOTE_TABLE_NAME = "projectquote";
	
	/**
	 * 建表 产品工程报价单
	 */
	protected static final String PROJECT_QUOTE_TABLE = "create table if not exists projectquote(_id integer primary key autoincrement,orderId text, "
			+ "quoteJson text, fileOne text ,"+ "fileTwo text,fileThree text)";
	
	/**
	 * 用户数据表
	 */
	protected static final String USERINFO_TABLE_NAME = "userinfo";
	
	/**
	 * 用户建表
	 */
	protected static final String USERINFO_SQL_TABLE = "create table userinfo(_id integer primary key autoincrement,id text, " +
			"userName text, name text, fieldOne text," + "fileTwo text,fileThree text);";
	
	/**
	 * 删除地址表sql
	 */
	protected static final String DROP_ADDRESS_TABLE = "drop table if exists address";
	
	/**
	 * 版本号
	 * Raising VERSION makes existing installs run DBHelper.onUpgrade instead of onCreate, so any
	 * new table must also be created there.
	 */
	protected static final int VERSION = 2;
}
