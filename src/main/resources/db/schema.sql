-- Database schema of the stand-in application server (H2). One file, all tables.
-- Column names are the VO attribute names (lower case); amounts DECIMAL(28,8), integer flags INT,
-- everything else VARCHAR; every table has dr and ts.

-- base: begin
-- Organisations
CREATE TABLE org_group (pk_group VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), pk_currtype VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE org_orgs (pk_org VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), pk_vid VARCHAR(20), pk_currtype VARCHAR(20), isbusinessunit VARCHAR(1), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE org_orgs_v (pk_vid VARCHAR(20) PRIMARY KEY, pk_org VARCHAR(20), code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), vstartdate VARCHAR(19), venddate VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE org_financeorg (pk_financeorg VARCHAR(20) PRIMARY KEY, pk_org VARCHAR(20), code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), pk_vid VARCHAR(20), pk_currtype VARCHAR(20), taxpayercode VARCHAR(50), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE org_dept (pk_dept VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), pk_org VARCHAR(20), pk_group VARCHAR(20), pk_vid VARCHAR(20), pk_fatherorg VARCHAR(20), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));
-- org_orgmanager.pk_org holds the managed department (the given SQL reads it as pk_dept)
CREATE TABLE org_orgmanager (pk_orgmanager VARCHAR(20) PRIMARY KEY, pk_org VARCHAR(20), cuserid VARCHAR(20), principalflag VARCHAR(1), dr INT DEFAULT 0, ts VARCHAR(19));

-- Currencies and exchange rates
CREATE TABLE bd_currtype (pk_currtype VARCHAR(20) PRIMARY KEY, code VARCHAR(20), name VARCHAR(100), currtypesign VARCHAR(10), currdigit INT, roundtype INT, unitcurrdigit INT, isdefault VARCHAR(1), pk_group VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE bd_ratetype (pk_ratetype VARCHAR(20) PRIMARY KEY, code VARCHAR(20), name VARCHAR(100), rate_category INT, pk_group VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
-- one row = rate of 1 unit of pk_currtype in oppcurrtype, valid from ratedate (pk_ratetype null = any rate type)
CREATE TABLE bd_currrate (pk_currrate VARCHAR(20) PRIMARY KEY, pk_ratetype VARCHAR(20), pk_currtype VARCHAR(20), oppcurrtype VARCHAR(20), ratedate VARCHAR(19), rate DECIMAL(28,8), ratedigit INT, dr INT DEFAULT 0, ts VARCHAR(19));
-- system parameters per org/group (initcode = parameter code; pk_org 'GLOBLE00000000000000' = global); VALUE is reserved in H2, hence paravalue
CREATE TABLE pub_sysinit (pk_sysinit VARCHAR(20) PRIMARY KEY, pk_org VARCHAR(20), initcode VARCHAR(50), initname VARCHAR(200), paravalue VARCHAR(200), dr INT DEFAULT 0, ts VARCHAR(19));

-- People, jobs, bank accounts, users
CREATE TABLE bd_psndoc (pk_psndoc VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), pk_org VARCHAR(20), mobile VARCHAR(50), email VARCHAR(100), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE bd_psnjob (pk_psnjob VARCHAR(20) PRIMARY KEY, pk_psndoc VARCHAR(20), pk_group VARCHAR(20), pk_org VARCHAR(20), pk_dept VARCHAR(20), ismainjob VARCHAR(1), psncode VARCHAR(50), indutydate VARCHAR(19), enddutydate VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE bd_bankaccbas (pk_bankaccbas VARCHAR(20) PRIMARY KEY, accnum VARCHAR(50), accname VARCHAR(200), pk_psndoc VARCHAR(20), pk_banktype VARCHAR(20), isdefault VARCHAR(1), pk_group VARCHAR(20), pk_org VARCHAR(20), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE bd_bankaccsub (pk_bankaccsub VARCHAR(20) PRIMARY KEY, pk_bankaccbas VARCHAR(20), accnum VARCHAR(50), accname VARCHAR(200), pk_currtype VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE sm_user (cuserid VARCHAR(20) PRIMARY KEY, user_code VARCHAR(50), user_name VARCHAR(200), pk_psndoc VARCHAR(20), pk_group VARCHAR(20), pk_org VARCHAR(20), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));

-- Customers, suppliers (oid = pk_customer/pk_supplier; one row per version, pk_vid)
CREATE TABLE bd_customer_v (pk_vid VARCHAR(20) PRIMARY KEY, pk_customer VARCHAR(20), code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), vstartdate VARCHAR(19), venddate VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE bd_supplier_v (pk_vid VARCHAR(20) PRIMARY KEY, pk_supplier VARCHAR(20), code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), vstartdate VARCHAR(19), venddate VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));

-- Projects (the given SQL reads bd_project_b.pk_parti_org and pk_group)
CREATE TABLE bd_project (pk_project VARCHAR(20) PRIMARY KEY, project_code VARCHAR(50), project_name VARCHAR(200), pk_group VARCHAR(20), pk_org VARCHAR(20), enablestate INT, dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE bd_project_b (pk_project_b VARCHAR(20) PRIMARY KEY, pk_project VARCHAR(20), pk_parti_org VARCHAR(20), pk_group VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));

-- Products installed
CREATE TABLE sm_product_version (pk_product_version VARCHAR(20) PRIMARY KEY, productcode VARCHAR(50), productname VARCHAR(200), productversion VARCHAR(20), installdate VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));

-- Bill types and trade types (istransaction 'Y' = trade type; parentbilltype = its bill type)
CREATE TABLE bd_billtype (pk_billtypeid VARCHAR(20) PRIMARY KEY, pk_billtypecode VARCHAR(20), billtypename VARCHAR(200), parentbilltype VARCHAR(20), systemcode VARCHAR(20), pk_group VARCHAR(20), istransaction VARCHAR(1), islock VARCHAR(1), isenablebutton VARCHAR(1), dr INT DEFAULT 0, ts VARCHAR(19));

-- App registry, pages, publishing of trade types to apps, related apps
CREATE TABLE sm_appregister (pk_appregister VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), own_module VARCHAR(50), resid VARCHAR(100), apptype INT, url VARCHAR(300), isenable VARCHAR(1) DEFAULT 'Y', dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE sm_apppage (pk_apppage VARCHAR(20) PRIMARY KEY, pk_appregister VARCHAR(20), pagecode VARCHAR(50), pagename VARCHAR(200), isdefault VARCHAR(1), pageurl VARCHAR(300), dr INT DEFAULT 0, ts VARCHAR(19));
-- trade type published to an app for a scene (sence); pk_group null = every group
CREATE TABLE pub_publishapp (pk_publishapp VARCHAR(20) PRIMARY KEY, transtype VARCHAR(20), sence INT, pk_group VARCHAR(20), publishappid VARCHAR(20), pagecode VARCHAR(50), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE pub_relatedapp (pk_relatedapp VARCHAR(20) PRIMARY KEY, transtype VARCHAR(20), sence INT, appcode VARCHAR(50), pagecode VARCHAR(50), dr INT DEFAULT 0, ts VARCHAR(19));

-- Template assignment: cuserid null = for the whole group; pk_group null = for every group
CREATE TABLE pub_template_assign (pk_template_assign VARCHAR(20) PRIMARY KEY, appcode VARCHAR(50), pagecode VARCHAR(50), templetid VARCHAR(50), pk_group VARCHAR(20), cuserid VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
-- Print templates
CREATE TABLE pub_print_template (ctemplateid VARCHAR(20) PRIMARY KEY, vtemplatecode VARCHAR(50), vtemplatename VARCHAR(200), appcode VARCHAR(50), nodekey VARCHAR(50), pk_group VARCHAR(20), isdefault VARCHAR(1), dr INT DEFAULT 0, ts VARCHAR(19));

-- Permissions: apps a user may open, orgs a user may work on in an app (appcode null = every app)
CREATE TABLE sm_app_perm (pk_app_perm VARCHAR(20) PRIMARY KEY, cuserid VARCHAR(20), appcode VARCHAR(50), pk_group VARCHAR(20), begindate VARCHAR(19), enddate VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE sm_app_orgperm (pk_app_orgperm VARCHAR(20) PRIMARY KEY, cuserid VARCHAR(20), appcode VARCHAR(50), pk_org VARCHAR(20), pk_group VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));

-- Shared-service bill classes (one row per bill type; classpath = its portal class) and their trade types
CREATE TABLE ssc_rpbusiclass (pk_rpbusiclass VARCHAR(20) PRIMARY KEY, billtypecode VARCHAR(20), classpath VARCHAR(200), busitype INT, showflag VARCHAR(1), includesub VARCHAR(1), pk_group VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE ssc_rpbusiclass_b (pk_rpbusiclass_b VARCHAR(20) PRIMARY KEY, pk_rpbusiclass VARCHAR(20), transtypecode VARCHAR(20), showflag VARCHAR(1), dr INT DEFAULT 0, ts VARCHAR(19));
-- Shared-service bill table: one row per bill of any kind (busiid = the bill's own key)
CREATE TABLE ssc_rpbill (pk_rpbill VARCHAR(20) PRIMARY KEY, busiid VARCHAR(20), billno VARCHAR(50), billtypecode VARCHAR(20), transtypecode VARCHAR(20), pk_group VARCHAR(20), pk_org VARCHAR(20), pk_dept VARCHAR(20), billdate VARCHAR(19), billmaker VARCHAR(20), pk_psndoc VARCHAR(20), amount DECIMAL(28,8), pk_currtype VARCHAR(20), billstatus INT, approvestatus INT, approver VARCHAR(20), description VARCHAR(500), module VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));

-- Files: content store (the storage path is pk_file) and attachment records per node path
CREATE TABLE pub_filestore (pk_filestore VARCHAR(20) PRIMARY KEY, name VARCHAR(300), bucket VARCHAR(100), filesize BIGINT, content BLOB, creator VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
CREATE TABLE sm_pub_filesystem (pk_file VARCHAR(20) PRIMARY KEY, filepath VARCHAR(600), path VARCHAR(300), pk_doc VARCHAR(20), isdoc VARCHAR(1), isfolder VARCHAR(1), filelen BIGINT, filetype VARCHAR(50), creator VARCHAR(20), uploadtime VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19));

-- Common apps of the mobile home page
CREATE TABLE er_ybz_commonapp (pk_commonapp VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), parameters VARCHAR(500), icon VARCHAR(200), icontype VARCHAR(20), jumptype VARCHAR(20), jumpurl VARCHAR(300), pk_group VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19));
-- base: end

-- bills: begin
-- Loan (263X, djdl 'jk') and reimbursement (264X, djdl 'bx') heads. djzt: 0 temp, 1 saved, 2 approved, 3 signed;
-- spzt: -1 free, 3 submitted, 2 in approval, 1 passed, 0 not passed; sxbz: 0 not effective, 1 effective.
CREATE TABLE er_jkzb (
  pk_jkbx VARCHAR(20) PRIMARY KEY, pk_group VARCHAR(20), pk_org VARCHAR(20), pk_org_v VARCHAR(20), pk_fiorg VARCHAR(20),
  pk_payorg VARCHAR(20), pk_payorg_v VARCHAR(20), pk_pcorg VARCHAR(20), fydwbm VARCHAR(20), fydwbm_v VARCHAR(20),
  fydeptid VARCHAR(20), fydeptid_v VARCHAR(20), dwbm VARCHAR(20), dwbm_v VARCHAR(20), deptid VARCHAR(20), deptid_v VARCHAR(20),
  pk_billtype VARCHAR(20), djlxbm VARCHAR(20), pk_tradetypeid VARCHAR(20), djdl VARCHAR(4), djbh VARCHAR(40), djrq VARCHAR(19),
  djzt INT, spzt INT, sxbz INT, qcbz VARCHAR(1), payflag INT, jkbxr VARCHAR(20), receiver VARCHAR(20), operator VARCHAR(20),
  creator VARCHAR(20), creationtime VARCHAR(19), modifier VARCHAR(20), modifiedtime VARCHAR(19), approver VARCHAR(20),
  shrq VARCHAR(19), jsr VARCHAR(20), jsrq VARCHAR(19), bzbm VARCHAR(20), bbhl DECIMAL(28,8), groupbbhl DECIMAL(28,8),
  globalbbhl DECIMAL(28,8), zzhllx VARCHAR(20), zzhllyrq VARCHAR(19), total DECIMAL(28,8), ybje DECIMAL(28,8), bbje DECIMAL(28,8),
  groupbbje DECIMAL(28,8), globalbbje DECIMAL(28,8), zfybje DECIMAL(28,8), zfbbje DECIMAL(28,8), groupzfbbje DECIMAL(28,8),
  globalzfbbje DECIMAL(28,8), hkybje DECIMAL(28,8), hkbbje DECIMAL(28,8), grouphkbbje DECIMAL(28,8), globalhkbbje DECIMAL(28,8),
  cjkybje DECIMAL(28,8), cjkbbje DECIMAL(28,8), groupcjkbbje DECIMAL(28,8), globalcjkbbje DECIMAL(28,8), ybye DECIMAL(28,8),
  bbye DECIMAL(28,8), groupbbye DECIMAL(28,8), globalbbye DECIMAL(28,8), yjye DECIMAL(28,8), tax_amount DECIMAL(28,8),
  vat_amount DECIMAL(28,8), tni_amount DECIMAL(28,8), zy VARCHAR(300), szxmid VARCHAR(20), pk_item VARCHAR(20),
  pk_contractno VARCHAR(40), hbbm VARCHAR(20), hbbm_v VARCHAR(20), customer VARCHAR(20), customer_v VARCHAR(20),
  skyhzh VARCHAR(20), fkyhzh VARCHAR(20), jsfs VARCHAR(20), paytarget INT, iscostshare VARCHAR(1), isexpamt VARCHAR(1),
  ischeck VARCHAR(1), isneedimag VARCHAR(1), imag_status VARCHAR(60), saga_status INT, saga_frozen INT, saga_gtxid VARCHAR(40),
  saga_btxid VARCHAR(40), start_period VARCHAR(20), total_period INT, srcbilltype VARCHAR(20), srctype VARCHAR(20),
  dztz_batch VARCHAR(40), dztz_billid VARCHAR(20), dztz_billno VARCHAR(40), pk_proline VARCHAR(20), jobid VARCHAR(20),
  pk_resacostcenter VARCHAR(20), cashproj VARCHAR(20), kjnd VARCHAR(4), kjqj VARCHAR(2), defitem1 VARCHAR(100),
  defitem2 VARCHAR(100), defitem3 VARCHAR(100), defitem50 VARCHAR(100), dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_bxzb AS SELECT * FROM er_jkzb WHERE 1 = 0;
ALTER TABLE er_bxzb ALTER COLUMN pk_jkbx SET NOT NULL;
ALTER TABLE er_bxzb ADD PRIMARY KEY (pk_jkbx);
ALTER TABLE er_bxzb ALTER COLUMN dr SET DEFAULT 0;
-- Body rows of both kinds (tablecode: jk_busitem / arap_bxbusitem / other page areas).
CREATE TABLE er_busitem (
  pk_busitem VARCHAR(20) PRIMARY KEY, pk_jkbx VARCHAR(20), tablecode VARCHAR(40), rowno INT, pk_group VARCHAR(20),
  pk_org VARCHAR(20), szxmid VARCHAR(20), pk_item VARCHAR(20), pk_mtapp_detail VARCHAR(20), srcbilltype VARCHAR(20),
  srctype VARCHAR(20), bzbm VARCHAR(20), bbhl DECIMAL(28,8), groupbbhl DECIMAL(28,8), globalbbhl DECIMAL(28,8),
  zzhllx VARCHAR(20), zzhllyrq VARCHAR(19), amount DECIMAL(28,8), ybje DECIMAL(28,8), bbje DECIMAL(28,8),
  groupbbje DECIMAL(28,8), globalbbje DECIMAL(28,8), ybye DECIMAL(28,8), bbye DECIMAL(28,8), groupbbye DECIMAL(28,8),
  globalbbye DECIMAL(28,8), yjye DECIMAL(28,8), zfybje DECIMAL(28,8), zfbbje DECIMAL(28,8), groupzfbbje DECIMAL(28,8),
  globalzfbbje DECIMAL(28,8), cjkybje DECIMAL(28,8), cjkbbje DECIMAL(28,8), groupcjkbbje DECIMAL(28,8),
  globalcjkbbje DECIMAL(28,8), hkybje DECIMAL(28,8), hkbbje DECIMAL(28,8), grouphkbbje DECIMAL(28,8),
  globalhkbbje DECIMAL(28,8), tax_rate DECIMAL(28,8), tax_amount DECIMAL(28,8), orgtax_amount DECIMAL(28,8),
  grouptax_amount DECIMAL(28,8), globaltax_amount DECIMAL(28,8), tni_amount DECIMAL(28,8), orgtni_amount DECIMAL(28,8),
  grouptni_amount DECIMAL(28,8), globaltni_amount DECIMAL(28,8), vat_amount DECIMAL(28,8), orgvat_amount DECIMAL(28,8),
  groupvat_amount DECIMAL(28,8), globalvat_amount DECIMAL(28,8), jkbxr VARCHAR(20), receiver VARCHAR(20),
  deptid VARCHAR(20), deptid_v VARCHAR(20), dwbm VARCHAR(20), dwbm_v VARCHAR(20), skyhzh VARCHAR(20), paytarget INT,
  hbbm VARCHAR(20), hbbm_v VARCHAR(20), customer VARCHAR(20), customer_v VARCHAR(20), fctno VARCHAR(40),
  pk_erminvoice VARCHAR(20), generatetype VARCHAR(4), fphm VARCHAR(40), pk_proline VARCHAR(20), jobid VARCHAR(20),
  pk_resacostcenter VARCHAR(20), defitem1 VARCHAR(100), defitem2 VARCHAR(100), defitem3 VARCHAR(100), defitem50 VARCHAR(100),
  dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Loan write-off (contrast) rows of a reimbursement/repayment bill.
CREATE TABLE er_bxcontrast (
  pk_bxcontrast VARCHAR(20) PRIMARY KEY, pk_bxd VARCHAR(20), pk_jkd VARCHAR(20), pk_busitem VARCHAR(20), bxdjbh VARCHAR(40),
  jkdjbh VARCHAR(40), pk_group VARCHAR(20), pk_org VARCHAR(20), pk_payorg VARCHAR(20), bzbm VARCHAR(20), bbhl DECIMAL(28,8),
  groupbbhl DECIMAL(28,8), globalbbhl DECIMAL(28,8), zzhllx VARCHAR(20), zzhllyrq VARCHAR(19), ybje DECIMAL(28,8),
  bbje DECIMAL(28,8), cjkybje DECIMAL(28,8), cjkbbje DECIMAL(28,8), groupcjkbbje DECIMAL(28,8), globalcjkbbje DECIMAL(28,8),
  hkybje DECIMAL(28,8), hkbbje DECIMAL(28,8), grouphkbbje DECIMAL(28,8), globalhkbbje DECIMAL(28,8), fyybje DECIMAL(28,8),
  fybbje DECIMAL(28,8), groupfybbje DECIMAL(28,8), globalfybbje DECIMAL(28,8), szxmid VARCHAR(20), jkbxr VARCHAR(20),
  deptid VARCHAR(20), djlxbm VARCHAR(20), cxrq VARCHAR(19), sxbz INT, sxrq VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Cost-share rows of a reimbursement bill.
CREATE TABLE er_cshare_detail (
  pk_cshare_detail VARCHAR(20) PRIMARY KEY, pk_jkbx VARCHAR(20), src_id VARCHAR(20), src_type VARCHAR(20), billno VARCHAR(40),
  pk_billtype VARCHAR(20), pk_tradetype VARCHAR(20), rowno INT, pk_group VARCHAR(20), pk_org VARCHAR(20), assume_org VARCHAR(20),
  assume_dept VARCHAR(20), pk_iobsclass VARCHAR(20), bzbm VARCHAR(20), bbhl DECIMAL(28,8), groupbbhl DECIMAL(28,8),
  globalbbhl DECIMAL(28,8), assume_amount DECIMAL(28,8), share_ratio DECIMAL(28,8), ybje DECIMAL(28,8), bbje DECIMAL(28,8),
  groupbbje DECIMAL(28,8), globalbbje DECIMAL(28,8), hbbm VARCHAR(20), hbbm_v VARCHAR(20), customer VARCHAR(20),
  customer_v VARCHAR(20), pk_mtapp_detail VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Expense applications (261X). billstatus: -1 temp, 1 saved, 2 approved; apprstatus as spzt; effectstatus 0/1;
-- close_status: 1 closed, 2 open; sourcechangeid: the application a change bill changes.
CREATE TABLE er_mtapp_bill (
  pk_mtapp_bill VARCHAR(20) PRIMARY KEY, pk_group VARCHAR(20), pk_org VARCHAR(20), pk_org_v VARCHAR(20),
  pk_billtype VARCHAR(20), pk_tradetype VARCHAR(20), pk_tradetypeid VARCHAR(20), billno VARCHAR(40), billdate VARCHAR(19),
  billmaker VARCHAR(20), creator VARCHAR(20), creationtime VARCHAR(19), modifier VARCHAR(20), modifiedtime VARCHAR(19),
  approver VARCHAR(20), approvetime VARCHAR(19), apply_org VARCHAR(20), apply_dept VARCHAR(20), assume_org VARCHAR(20),
  assume_dept VARCHAR(20), pk_currtype VARCHAR(20), org_currinfo DECIMAL(28,8), group_currinfo DECIMAL(28,8),
  global_currinfo DECIMAL(28,8), zzhllx VARCHAR(20), zzhllyrq VARCHAR(19), orig_amount DECIMAL(28,8), org_amount DECIMAL(28,8),
  group_amount DECIMAL(28,8), global_amount DECIMAL(28,8), rest_amount DECIMAL(28,8), org_rest_amount DECIMAL(28,8),
  group_rest_amount DECIMAL(28,8), global_rest_amount DECIMAL(28,8), exe_amount DECIMAL(28,8), org_exe_amount DECIMAL(28,8),
  group_exe_amount DECIMAL(28,8), global_exe_amount DECIMAL(28,8), max_amount DECIMAL(28,8), usable_amout DECIMAL(28,8),
  billstatus INT, apprstatus INT, effectstatus INT, close_status INT, closeman VARCHAR(20), closedate VARCHAR(19),
  reason VARCHAR(300), pk_iobsclass VARCHAR(20), pk_supplier VARCHAR(20), pk_supplier_v VARCHAR(20), pk_customer VARCHAR(20),
  pk_customer_v VARCHAR(20), actualpedestrian VARCHAR(300), sourcechangeid VARCHAR(20), iscostshare VARCHAR(1),
  pk_project VARCHAR(20), saga_status INT, saga_frozen INT, saga_gtxid VARCHAR(40), saga_btxid VARCHAR(40),
  defitem1 VARCHAR(100), defitem2 VARCHAR(100), dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_mtapp_detail (
  pk_mtapp_detail VARCHAR(20) PRIMARY KEY, pk_mtapp_bill VARCHAR(20), tablecode VARCHAR(40), rowno INT, pk_group VARCHAR(20),
  pk_org VARCHAR(20), pk_billtype VARCHAR(20), pk_tradetype VARCHAR(20), billdate VARCHAR(19), assume_org VARCHAR(20),
  assume_dept VARCHAR(20), pk_iobsclass VARCHAR(20), pk_currtype VARCHAR(20), org_currinfo DECIMAL(28,8),
  group_currinfo DECIMAL(28,8), global_currinfo DECIMAL(28,8), zzhllx VARCHAR(20), zzhllyrq VARCHAR(19),
  orig_amount DECIMAL(28,8), org_amount DECIMAL(28,8), group_amount DECIMAL(28,8), global_amount DECIMAL(28,8),
  rest_amount DECIMAL(28,8), org_rest_amount DECIMAL(28,8), group_rest_amount DECIMAL(28,8), global_rest_amount DECIMAL(28,8),
  exe_amount DECIMAL(28,8), org_exe_amount DECIMAL(28,8), group_exe_amount DECIMAL(28,8), global_exe_amount DECIMAL(28,8),
  max_amount DECIMAL(28,8), usable_amout DECIMAL(28,8), pk_supplier VARCHAR(20), pk_supplier_v VARCHAR(20),
  pk_customer VARCHAR(20), pk_customer_v VARCHAR(20), reason VARCHAR(300), close_status INT, pk_project VARCHAR(20),
  defitem1 VARCHAR(100), dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Accrued expenses (262X); statuses as er_mtapp_bill.
CREATE TABLE er_accrued_bill (
  pk_accrued_bill VARCHAR(20) PRIMARY KEY, pk_group VARCHAR(20), pk_org VARCHAR(20), pk_org_v VARCHAR(20),
  pk_billtype VARCHAR(20), pk_tradetype VARCHAR(20), pk_tradetypeid VARCHAR(20), billno VARCHAR(40), billdate VARCHAR(19),
  billmaker VARCHAR(20), creator VARCHAR(20), creationtime VARCHAR(19), modifier VARCHAR(20), modifiedtime VARCHAR(19),
  approver VARCHAR(20), approvetime VARCHAR(19), operator_org VARCHAR(20), operator_dept VARCHAR(20), operator VARCHAR(20),
  pk_currtype VARCHAR(20), org_currinfo DECIMAL(28,8), group_currinfo DECIMAL(28,8), global_currinfo DECIMAL(28,8),
  amount DECIMAL(28,8), org_amount DECIMAL(28,8), group_amount DECIMAL(28,8), global_amount DECIMAL(28,8),
  rest_amount DECIMAL(28,8), org_rest_amount DECIMAL(28,8), group_rest_amount DECIMAL(28,8), global_rest_amount DECIMAL(28,8),
  verify_amount DECIMAL(28,8), org_verify_amount DECIMAL(28,8), group_verify_amount DECIMAL(28,8),
  global_verify_amount DECIMAL(28,8), predict_rest_amount DECIMAL(28,8), billstatus INT, apprstatus INT, effectstatus INT,
  redflag INT, reason VARCHAR(300), saga_status INT, saga_frozen INT, saga_gtxid VARCHAR(40), saga_btxid VARCHAR(40),
  defitem1 VARCHAR(100), defitem2 VARCHAR(100), dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_accrued_detail (
  pk_accrued_detail VARCHAR(20) PRIMARY KEY, pk_accrued_bill VARCHAR(20), rowno INT, pk_group VARCHAR(20), pk_org VARCHAR(20),
  assume_org VARCHAR(20), assume_dept VARCHAR(20), pk_iobsclass VARCHAR(20), pk_currtype VARCHAR(20),
  org_currinfo DECIMAL(28,8), group_currinfo DECIMAL(28,8), global_currinfo DECIMAL(28,8), amount DECIMAL(28,8),
  org_amount DECIMAL(28,8), group_amount DECIMAL(28,8), global_amount DECIMAL(28,8), rest_amount DECIMAL(28,8),
  org_rest_amount DECIMAL(28,8), group_rest_amount DECIMAL(28,8), global_rest_amount DECIMAL(28,8),
  verify_amount DECIMAL(28,8), org_verify_amount DECIMAL(28,8), group_verify_amount DECIMAL(28,8),
  global_verify_amount DECIMAL(28,8), predict_rest_amount DECIMAL(28,8), pk_supplier VARCHAR(20), pk_customer VARCHAR(20),
  pk_project VARCHAR(20), reason VARCHAR(300), defitem1 VARCHAR(100), dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Links from an expense-adjustment bill (tzd_billid, a 264a reimbursement) to the bills it adjusts.
CREATE TABLE er_adjust_associate (
  pk_adjust_associate VARCHAR(20) PRIMARY KEY, tzd_billid VARCHAR(20), tzd_billno VARCHAR(40), pk_group VARCHAR(20),
  pk_org VARCHAR(20), ass_billid VARCHAR(20), ass_billno VARCHAR(40), ass_billtype VARCHAR(20), ass_tradetype VARCHAR(20),
  ass_amount DECIMAL(28,8), dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Invoices (recognised or entered) and their lines.
CREATE TABLE er_invoice (
  pk_erminvoice VARCHAR(20) PRIMARY KEY, pk_group VARCHAR(20), pk_org VARCHAR(20), pk_psndoc VARCHAR(20),
  fplxbm VARCHAR(20), fpdm VARCHAR(40), fphm VARCHAR(40), kprq VARCHAR(19), jym VARCHAR(40), xsfmc VARCHAR(200),
  xsfnsrsbh VARCHAR(40), gmfmc VARCHAR(200), gmfnsrsbh VARCHAR(40), hjje DECIMAL(28,8), hjse DECIMAL(28,8),
  jshj DECIMAL(28,8), filename VARCHAR(200), pk_jkbx VARCHAR(20), pk_busitem VARCHAR(20), defitem8 VARCHAR(100),
  defitem9 VARCHAR(100), creator VARCHAR(20), creationtime VARCHAR(19), dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_invoice_b (
  pk_erminvoice_b VARCHAR(20) PRIMARY KEY, pk_erminvoice VARCHAR(20), rowno INT, xmmc VARCHAR(200), ggxh VARCHAR(100),
  dw VARCHAR(20), sl DECIMAL(28,8), dj DECIMAL(28,8), je DECIMAL(28,8), slv DECIMAL(28,8), se DECIMAL(28,8),
  dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Merge records: several invoices combined into one reimbursement row (er_busitem.generatetype = '1').
CREATE TABLE er_invoice_merge (
  pk_mergerecord VARCHAR(20) PRIMARY KEY, pk_group VARCHAR(20), pk_org VARCHAR(20), pk_jkbx VARCHAR(20),
  pk_busitem VARCHAR(20), merge_amount DECIMAL(28,8), creator VARCHAR(20), creationtime VARCHAR(19),
  dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_invoice_merge_b (
  pk_invoice_merge_b VARCHAR(20) PRIMARY KEY, pk_mergerecord VARCHAR(20), pk_erminvoice VARCHAR(20),
  dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Invoices tied to a reimbursement row from the mobile side (pjlx = invoice type code).
CREATE TABLE er_bxinvoice_relation (
  pk_invoice_relation VARCHAR(20) PRIMARY KEY, pk_jkbx VARCHAR(20), pk_body VARCHAR(20), pjlx VARCHAR(20), fpdm VARCHAR(40),
  fphm VARCHAR(40), je DECIMAL(28,8), dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Trade-type settings per group (djdl: ma 261X, ac 262X, jk 263X, bx 264X; bxtype 2 = hidden from the loan/expense picker).
CREATE TABLE er_djlx (
  pk_djlx VARCHAR(20) PRIMARY KEY, djlxbm VARCHAR(20), djlxmc VARCHAR(200), djlxjc VARCHAR(200), djlxmc_remark VARCHAR(200),
  djlxjc_remark VARCHAR(200), djdl VARCHAR(4), parentbilltype VARCHAR(20), bxtype INT, matype INT, pk_group VARCHAR(20),
  dwbm VARCHAR(20), fcbz VARCHAR(1), noamount VARCHAR(1), isqr VARCHAR(1), iscontrast VARCHAR(1), is_mactrl VARCHAR(1),
  enablemodifyaccessory VARCHAR(1), mustuploadaccessory VARCHAR(1), bx_percentage DECIMAL(28,4), isloan VARCHAR(1),
  dr INT DEFAULT 0, ts VARCHAR(19)
);
-- Cross-validation rules of a trade type (pk_org null = every org): the fields a rule ties together
-- (condkey = the rule's key for the field itemkey of VO class voclass) and the allowed combinations
-- (one line = one combination, one er_crossrule_line row per key of it).
CREATE TABLE er_crossrule (
  pk_crossrule VARCHAR(20) PRIMARY KEY, code VARCHAR(50), name VARCHAR(200), pk_group VARCHAR(20), pk_org VARCHAR(20),
  pk_tradetypeid VARCHAR(20), rulegroup VARCHAR(20), dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_crossrule_item (
  pk_crossrule_item VARCHAR(20) PRIMARY KEY, pk_crossrule VARCHAR(20), condkey VARCHAR(50), itemkey VARCHAR(50),
  voclass VARCHAR(200), dr INT DEFAULT 0, ts VARCHAR(19)
);
CREATE TABLE er_crossrule_line (
  pk_crossrule_line VARCHAR(20) PRIMARY KEY, pk_crossrule VARCHAR(20), lineno INT, condkey VARCHAR(50), condvalue VARCHAR(50),
  dr INT DEFAULT 0, ts VARCHAR(19)
);
-- bills: end
