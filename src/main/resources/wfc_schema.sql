-- wfc: the tables of the platform and the samples (PostgreSQL); safe to run again

-- SMAS samples (SMASSampleHelper, sample/UserAreaOptions, sample/UserSuperiorIdOptions)
create table if not exists SMAS_TEST_ORG (
  ST_ORG_ID varchar(10) not null,
  ST_ORG_NAME varchar(100),
  ST_ORG_DESC varchar(500),
  constraint PK_SMAS_TEST_ORG primary key (ST_ORG_ID)
);
create table if not exists SMAS_TEST_USER (
  ST_USER_ID varchar(40) not null,
  ST_USER_NAME varchar(50),
  ST_USER_PASSWORD varchar(50),
  ST_USER_SEX varchar(10),
  NM_USER_AGE integer,
  ST_USER_AREA varchar(50),
  ST_USER_SUPERIOR_ID varchar(40),
  ST_ORG_ID varchar(10),
  DT_USER_BIRTH date,
  TS_USER_REG timestamp,
  constraint PK_SMAS_TEST_USER primary key (ST_USER_ID)
);
-- names are required by the descriptions (desc-xml); tables made before take the key as a missing name
update SMAS_TEST_ORG set ST_ORG_NAME = ST_ORG_ID where ST_ORG_NAME is null;
alter table SMAS_TEST_ORG alter column ST_ORG_NAME set not null;
update SMAS_TEST_USER set ST_USER_NAME = ST_USER_ID where ST_USER_NAME is null;
alter table SMAS_TEST_USER alter column ST_USER_NAME set not null;

-- platform ACL (wfc.facility.platform.acl) and operation log (wfc.facility.platform.log)
create table if not exists T_ORG (
  ST_ORG_ID varchar(50) primary key,
  ST_ORG_NAME varchar(200),
  ST_ORG_DESC varchar(2000),
  NM_ORG_ORDER numeric
);
create table if not exists T_GROUP (
  ST_GROUP_ID varchar(50) primary key,
  ST_GROUP_NAME varchar(200),
  ST_ORG_ID varchar(50),
  ST_GROUP_DESC varchar(2000),
  NM_GROUP_ORDER numeric
);
create table if not exists T_USER (
  ST_USER_ID varchar(50) primary key,
  ST_USER_NAME varchar(200),
  ST_USER_ACCOUNT varchar(50) unique,
  ST_USER_PWD varchar(50),
  ST_USER_CERT_UID varchar(50),
  ST_ORG_ID varchar(50),
  ST_USER_DESC varchar(2000),
  ST_USER_ACTIVE char(1),
  DT_USER_REGISTER_TIME timestamp,
  DT_USER_LAST_LOGON_TIME timestamp,
  NM_USER_ORDER numeric
);
create table if not exists T_PERMISSION (
  ST_PERMISSION_ID varchar(50) primary key,
  ST_PERMISSION_NAME varchar(200),
  ST_PERMISSION_DESC varchar(2000),
  NM_PERMISSION_ORDER numeric
);
create table if not exists T_USER_GROUP_RELATION (
  ST_USER_ID varchar(50),
  ST_GROUP_ID varchar(50)
);
create table if not exists T_USER_PERMISSION_RELATION (
  ST_USER_ID varchar(50),
  ST_PERMISSION_ID varchar(50),
  ST_OBJECT_ID varchar(50)
);
create table if not exists T_GROUP_PERMISSION_RELATION (
  ST_GROUP_ID varchar(50),
  ST_PERMISSION_ID varchar(50),
  ST_OBJECT_ID varchar(50)
);
create table if not exists T_LOG (
  ST_LOG_ID varchar(50) primary key,
  NM_LOG_LEVEL numeric,
  ST_LOG_FUNCTION varchar(200),
  ST_LOG_OPERATION varchar(200),
  ST_LOG_OBJECT varchar(200),
  ST_LOG_RESULT varchar(50),
  ST_LOG_DESC varchar(2000),
  DT_LOG_TIME timestamp,
  ST_USER_ID varchar(50),
  ST_USER_ACCOUNT varchar(50),
  ST_USER_NAME varchar(200),
  ST_USER_IP varchar(50)
);
