-- Sample rows of the stand-in application server (H2).

-- base: begin
INSERT INTO org_group (pk_group, code, name, pk_currtype) VALUES ('GROUP01', 'G01', 'Group One', 'CURR_CNY');

INSERT INTO bd_currtype (pk_currtype, code, name, currtypesign, currdigit, roundtype, unitcurrdigit, isdefault) VALUES
 ('CURR_CNY', 'CNY', 'Renminbi', '¥', 2, 4, 2, 'N'),
 ('CURR_JPY', 'JPY', 'Yen', 'J¥', 0, 4, 0, 'N'),
 ('CURR_USD', 'USD', 'US Dollar', '$', 2, 4, 2, 'Y');
INSERT INTO bd_ratetype (pk_ratetype, code, name, rate_category, pk_group) VALUES
 ('RATETYPE01', 'CRA', 'Daily rate', 0, 'GROUP01'),
 ('RATETYPE02', 'FIX', 'Fixed rate', 3, 'GROUP01');
INSERT INTO bd_currrate (pk_currrate, pk_ratetype, pk_currtype, oppcurrtype, ratedate, rate, ratedigit) VALUES
 ('RATE_USD_CNY', NULL, 'CURR_USD', 'CURR_CNY', '2020-01-01', 7.1, 4),
 ('RATE_USD_JPY', NULL, 'CURR_USD', 'CURR_JPY', '2020-01-01', 150, 2),
 ('RATE_CNY_JPY', NULL, 'CURR_CNY', 'CURR_JPY', '2020-01-01', 20.5, 2),
 ('RATE_CNY_USD', NULL, 'CURR_CNY', 'CURR_USD', '2020-01-01', 0.14, 6),
 ('RATE_JPY_CNY', NULL, 'CURR_JPY', 'CURR_CNY', '2020-01-01', 0.048, 6),
 ('RATE_JPY_USD', NULL, 'CURR_JPY', 'CURR_USD', '2020-01-01', 0.0067, 6);
-- global currency, rate control parameter
INSERT INTO pub_sysinit (pk_sysinit, pk_org, initcode, initname, paravalue) VALUES
 ('SYSINIT01', 'GLOBLE00000000000000', 'NC002', 'Global currency', 'CURR_USD'),
 ('SYSINIT02', 'GROUP01', 'NC004', 'Rate control', 'N');

INSERT INTO org_orgs (pk_org, code, name, pk_group, pk_vid, pk_currtype, isbusinessunit, enablestate) VALUES
 ('ORG01', 'O01', 'Org One', 'GROUP01', 'ORG01_V', 'CURR_CNY', 'Y', 2),
 ('ORG02', 'O02', 'Org Two', 'GROUP01', 'ORG02_V', 'CURR_JPY', 'Y', 2);
INSERT INTO org_orgs_v (pk_vid, pk_org, code, name, pk_group, vstartdate, venddate) VALUES
 ('ORG01_V0', 'ORG01', 'O01', 'Org One (old)', 'GROUP01', '2000-01-01 00:00:00', '2019-12-31 23:59:59'),
 ('ORG01_V', 'ORG01', 'O01', 'Org One', 'GROUP01', '2020-01-01 00:00:00', '9999-12-31 23:59:59'),
 ('ORG02_V', 'ORG02', 'O02', 'Org Two', 'GROUP01', '2000-01-01 00:00:00', '9999-12-31 23:59:59');
INSERT INTO org_financeorg (pk_financeorg, pk_org, code, name, pk_group, pk_vid, pk_currtype, taxpayercode, enablestate) VALUES
 ('ORG01', 'ORG01', 'O01', 'Org One', 'GROUP01', 'ORG01_V', 'CURR_CNY', '91110000MA0000001X', 2),
 ('ORG02', 'ORG02', 'O02', 'Org Two', 'GROUP01', 'ORG02_V', 'CURR_JPY', NULL, 2);
INSERT INTO org_dept (pk_dept, code, name, pk_org, pk_group, pk_vid, enablestate) VALUES
 ('DEPT01', 'D01', 'Dept One', 'ORG01', 'GROUP01', 'DEPT01_V', 2),
 ('DEPT02', 'D02', 'Dept Two', 'ORG02', 'GROUP01', 'DEPT02_V', 2);

INSERT INTO bd_psndoc (pk_psndoc, code, name, pk_group, pk_org, mobile, email, enablestate) VALUES
 ('PSN01', 'P01', 'Zhang San', 'GROUP01', 'ORG01', '13800000001', 'psn01@example.com', 2),
 ('PSN02', 'P02', 'Li Si', 'GROUP01', 'ORG02', NULL, NULL, 2);
INSERT INTO bd_psnjob (pk_psnjob, pk_psndoc, pk_group, pk_org, pk_dept, ismainjob, psncode, indutydate) VALUES
 ('PSNJOB01', 'PSN01', 'GROUP01', 'ORG01', 'DEPT01', 'Y', 'P01', '2020-01-01'),
 ('PSNJOB02', 'PSN02', 'GROUP01', 'ORG02', 'DEPT02', 'Y', 'P02', '2020-01-01');
INSERT INTO bd_bankaccbas (pk_bankaccbas, accnum, accname, pk_psndoc, isdefault, pk_group, pk_org, enablestate) VALUES
 ('BANKACC01', '6222000000000001', 'Zhang San', 'PSN01', 'Y', 'GROUP01', 'ORG01', 2),
 ('BANKACC01B', '6222000000000011', 'Zhang San', 'PSN01', 'N', 'GROUP01', 'ORG01', 2),
 ('BANKACC02', '6222000000000002', 'Li Si', 'PSN02', 'Y', 'GROUP01', 'ORG02', 2);
INSERT INTO bd_bankaccsub (pk_bankaccsub, pk_bankaccbas, accnum, accname, pk_currtype) VALUES
 ('BANKSUB01', 'BANKACC01', '6222000000000001', 'Zhang San', 'CURR_CNY'),
 ('BANKSUB01B', 'BANKACC01B', '6222000000000011', 'Zhang San', 'CURR_CNY'),
 ('BANKSUB02', 'BANKACC02', '6222000000000002', 'Li Si', 'CURR_JPY');
INSERT INTO sm_user (cuserid, user_code, user_name, pk_psndoc, pk_group, pk_org, enablestate) VALUES
 ('USER01', 'u01', 'Zhang San', 'PSN01', 'GROUP01', 'ORG01', 2),
 ('USER02', 'u02', 'Li Si', 'PSN02', 'GROUP01', 'ORG02', 2);
-- USER01 manages both departments, USER02 only DEPT02
INSERT INTO org_orgmanager (pk_orgmanager, pk_org, cuserid, principalflag) VALUES
 ('ORGMAN01', 'DEPT01', 'USER01', 'Y'),
 ('ORGMAN02', 'DEPT02', 'USER01', 'N'),
 ('ORGMAN03', 'DEPT02', 'USER02', 'Y');

INSERT INTO bd_customer_v (pk_vid, pk_customer, code, name, pk_group, vstartdate, venddate) VALUES
 ('CUST01_V0', 'CUST01', 'C01', 'Customer One (old)', 'GROUP01', '2000-01-01', '2019-12-31'),
 ('CUST01_V', 'CUST01', 'C01', 'Customer One', 'GROUP01', '2020-01-01', '9999-12-31'),
 ('CUST02_V', 'CUST02', 'C02', 'Customer Two', 'GROUP01', '2000-01-01', '9999-12-31');
INSERT INTO bd_supplier_v (pk_vid, pk_supplier, code, name, pk_group, vstartdate, venddate) VALUES
 ('SUPP01_V0', 'SUPP01', 'S01', 'Supplier One (old)', 'GROUP01', '2000-01-01', '2019-12-31'),
 ('SUPP01_V', 'SUPP01', 'S01', 'Supplier One', 'GROUP01', '2020-01-01', '9999-12-31'),
 ('SUPP02_V', 'SUPP02', 'S02', 'Supplier Two', 'GROUP01', '2000-01-01', '9999-12-31');
INSERT INTO bd_project (pk_project, project_code, project_name, pk_group, pk_org, enablestate) VALUES
 ('PROJ01', 'PJ01', 'Project One', 'GROUP01', 'ORG01', 2),
 ('PROJ02', 'PJ02', 'Project Two', 'GROUP01', 'ORG02', 2);
INSERT INTO bd_project_b (pk_project_b, pk_project, pk_parti_org, pk_group) VALUES
 ('PROJ01_B1', 'PROJ01', 'ORG01', 'GROUP01'),
 ('PROJ02_B1', 'PROJ02', 'ORG02', 'GROUP01');
INSERT INTO sm_product_version (pk_product_version, productcode, productname, productversion, installdate) VALUES
 ('PRODVER01', '2011', 'Expense management', '1.0', '2020-01-01'),
 ('PRODVER02', '1820', 'Budget', '1.0', '2020-01-01');

-- bill types (parents) and trade types
INSERT INTO bd_billtype (pk_billtypeid, pk_billtypecode, billtypename, parentbilltype, systemcode, pk_group, istransaction, islock) VALUES
 ('BT261X', '261X', 'Cost application', NULL, 'erm', NULL, 'N', 'N'),
 ('BT262X', '262X', 'Accrued expense', NULL, 'erm', NULL, 'N', 'N'),
 ('BT263X', '263X', 'Loan', NULL, 'erm', NULL, 'N', 'N'),
 ('BT264X', '264X', 'Expense claim', NULL, 'erm', NULL, 'N', 'N'),
 ('BT2611', '2611', 'Travel application', '261X', 'erm', 'GROUP01', 'Y', 'N'),
 ('BT2621', '2621', 'Accrual', '262X', 'erm', 'GROUP01', 'Y', 'N'),
 ('BT2631', '2631', 'Travel loan', '263X', 'erm', 'GROUP01', 'Y', 'N'),
 ('BT2641', '2641', 'Travel expense claim', '264X', 'erm', 'GROUP01', 'Y', 'N'),
 ('0000Z300000000002647', '2647', 'Repayment', '264X', 'erm', 'GROUP01', 'Y', 'N'),
 ('BT264a', '264a', 'Expense adjustment', '264X', 'erm', 'GROUP01', 'Y', 'N'),
 ('BTF1', 'F1', 'Payable', NULL, 'arap', NULL, 'N', 'N'),
 ('BTF1C01', 'F1-Cxx-01', 'Purchase payable', 'F1', 'arap', 'GROUP01', 'Y', 'N');

-- apps and their pages
INSERT INTO sm_appregister (pk_appregister, code, name, own_module, resid, apptype) VALUES
 ('APP_SQFY', '201102SQFY', 'Cost application', 'erm', '201102SQFY-0001', 1),
 ('APP_FYYT', '201102FYYT', 'Accrued expense', 'erm', '201102FYYT-0001', 1),
 ('APP_JCLF', '201102JCLF', 'Loan', 'erm', '201102JCLF-0001', 1),
 ('APP_BCLF', '201102BCLF', 'Expense claim', 'erm', '201102BCLF-0001', 1),
 ('APP_HKD', '201102HKD', 'Repayment', 'erm', NULL, 1),
 ('APP_264a', '264a', 'Expense adjustment', 'erm', NULL, 1),
 ('APP_TZFY', '201102TZFY', 'Adjustment relation', 'erm', NULL, 1),
 ('APP_DJCX', '201103DJCX', 'Bill search', 'erm', NULL, 1),
 ('APP_DJGL', '201104DJGL', 'Bill management', 'erm', NULL, 1),
 ('APP_RWCL', '701001RWCL', 'Task centre', 'ssctp', NULL, 1),
 ('APP_SP04', '70400104', 'Approval centre (to do)', 'riart', NULL, 1),
 ('APP_SP05', '70400105', 'Approval centre (done)', 'riart', NULL, 1),
 ('APP_BZPT', '105602BZPT', 'Bill portal', 'sscrp', NULL, 1);
INSERT INTO sm_apppage (pk_apppage, pk_appregister, pagecode, pagename, isdefault) VALUES
 ('PAGE_SQFY_C', 'APP_SQFY', '201102SQFY_card', 'Card', 'Y'),
 ('PAGE_SQFY_L', 'APP_SQFY', '201102SQFY_list', 'List', 'N'),
 ('PAGE_FYYT_C', 'APP_FYYT', '201102FYYT_card', 'Card', 'Y'),
 ('PAGE_FYYT_L', 'APP_FYYT', '201102FYYT_list', 'List', 'N'),
 ('PAGE_JCLF_C', 'APP_JCLF', '201102JCLF_card', 'Card', 'Y'),
 ('PAGE_JCLF_L', 'APP_JCLF', '201102JCLF_list', 'List', 'N'),
 ('PAGE_JCLF_B', 'APP_JCLF', '201102JCLF_LCBX', 'Linked claims', 'N'),
 ('PAGE_JCLF_Y', 'APP_JCLF', '201102JCLF_LCYT', 'Linked accruals', 'N'),
 ('PAGE_BCLF_C', 'APP_BCLF', '201102BCLF_card', 'Card', 'Y'),
 ('PAGE_BCLF_L', 'APP_BCLF', '201102BCLF_list', 'List', 'N'),
 ('PAGE_HKD_C', 'APP_HKD', '201102HKD_card', 'Card', 'Y'),
 ('PAGE_264a_C', 'APP_264a', '264a_card', 'Card', 'Y'),
 ('PAGE_TZFY', 'APP_TZFY', '201102GLDJ', 'Related bills', 'Y'),
 ('PAGE_DJCX', 'APP_DJCX', '201103DJCX_list_001', 'List', 'Y'),
 ('PAGE_DJGL', 'APP_DJGL', '201104DJGL_LIST', 'List', 'Y');
-- 2611..2647 are published to their apps (scene 1 = default, 2 = bill portal, 3 = task centre, 4 = open from a link);
-- 264a is not (falls back to the app whose code is the trade type); related apps serve other systems' trade types
INSERT INTO pub_publishapp (pk_publishapp, transtype, sence, pk_group, publishappid, pagecode) VALUES
 ('PUB2611_1', '2611', 1, 'GROUP01', 'APP_SQFY', '201102SQFY_card'),
 ('PUB2611_4', '2611', 4, 'GROUP01', 'APP_SQFY', '201102SQFY_card'),
 ('PUB2621_1', '2621', 1, 'GROUP01', 'APP_FYYT', '201102FYYT_card'),
 ('PUB2621_4', '2621', 4, 'GROUP01', 'APP_FYYT', '201102FYYT_card'),
 ('PUB2631_1', '2631', 1, 'GROUP01', 'APP_JCLF', '201102JCLF_card'),
 ('PUB2631_4', '2631', 4, 'GROUP01', 'APP_JCLF', '201102JCLF_card'),
 ('PUB2641_1', '2641', 1, 'GROUP01', 'APP_BCLF', '201102BCLF_card'),
 ('PUB2641_4', '2641', 4, 'GROUP01', 'APP_BCLF', '201102BCLF_card'),
 ('PUB2611_2', '2611', 2, 'GROUP01', 'APP_SQFY', '201102SQFY_card'),
 ('PUB2611_3', '2611', 3, 'GROUP01', 'APP_SQFY', '201102SQFY_card'),
 ('PUB2621_2', '2621', 2, 'GROUP01', 'APP_FYYT', '201102FYYT_card'),
 ('PUB2621_3', '2621', 3, 'GROUP01', 'APP_FYYT', '201102FYYT_card'),
 ('PUB2631_2', '2631', 2, 'GROUP01', 'APP_JCLF', '201102JCLF_card'),
 ('PUB2631_3', '2631', 3, 'GROUP01', 'APP_JCLF', '201102JCLF_card'),
 ('PUB2641_2', '2641', 2, 'GROUP01', 'APP_BCLF', '201102BCLF_card'),
 ('PUB2641_3', '2641', 3, 'GROUP01', 'APP_BCLF', '201102BCLF_card'),
 ('PUB2647_1', '2647', 1, 'GROUP01', 'APP_HKD', '201102HKD_card'),
 ('PUB2647_2', '2647', 2, 'GROUP01', 'APP_HKD', '201102HKD_card'),
 ('PUB2647_3', '2647', 3, 'GROUP01', 'APP_HKD', '201102HKD_card'),
 ('PUB2647_4', '2647', 4, 'GROUP01', 'APP_HKD', '201102HKD_card');

-- templates assigned to the pages (group level; 264a_card for every group)
INSERT INTO pub_template_assign (pk_template_assign, appcode, pagecode, templetid, pk_group, cuserid) VALUES
 ('TA_SQFY_C', '201102SQFY', '201102SQFY_card', 'TPL_201102SQFY_card', 'GROUP01', NULL),
 ('TA_SQFY_L', '201102SQFY', '201102SQFY_list', 'TPL_201102SQFY_list', 'GROUP01', NULL),
 ('TA_FYYT_C', '201102FYYT', '201102FYYT_card', 'TPL_201102FYYT_card', 'GROUP01', NULL),
 ('TA_FYYT_L', '201102FYYT', '201102FYYT_list', 'TPL_201102FYYT_list', 'GROUP01', NULL),
 ('TA_JCLF_C', '201102JCLF', '201102JCLF_card', 'TPL_201102JCLF_card', 'GROUP01', NULL),
 ('TA_JCLF_L', '201102JCLF', '201102JCLF_list', 'TPL_201102JCLF_list', 'GROUP01', NULL),
 ('TA_BCLF_C', '201102BCLF', '201102BCLF_card', 'TPL_201102BCLF_card', 'GROUP01', NULL),
 ('TA_BCLF_L', '201102BCLF', '201102BCLF_list', 'TPL_201102BCLF_list', 'GROUP01', NULL),
 ('TA_HKD_C', '201102HKD', '201102HKD_card', 'TPL_201102HKD_card', 'GROUP01', NULL),
 ('TA_264a_C', '264a', '264a_card', 'TPL_264a_card', NULL, NULL);
INSERT INTO pub_print_template (ctemplateid, vtemplatecode, vtemplatename, appcode, nodekey, pk_group, isdefault) VALUES
 ('PRINT_BCLF', 'BCLF01', 'Expense claim print', '201102BCLF', NULL, 'GROUP01', 'Y'),
 ('PRINT_JCLF', 'JCLF01', 'Loan print', '201102JCLF', NULL, 'GROUP01', 'Y'),
 ('PRINT_JCLF2', 'JCLF02', 'Loan print (detail)', '201102JCLF', 'detail', 'GROUP01', 'N');

-- app permissions: USER01 may open every app below; USER02 lacks 201102FYYT (accrued, opened
-- from the approval centre) and 70400105
INSERT INTO sm_app_perm (pk_app_perm, cuserid, appcode, pk_group, begindate, enddate) VALUES
 ('AP01_SQFY', 'USER01', '201102SQFY', 'GROUP01', '2000-01-01', NULL),
 ('AP01_FYYT', 'USER01', '201102FYYT', 'GROUP01', '2000-01-01', NULL),
 ('AP01_JCLF', 'USER01', '201102JCLF', 'GROUP01', '2000-01-01', NULL),
 ('AP01_BCLF', 'USER01', '201102BCLF', 'GROUP01', '2000-01-01', NULL),
 ('AP01_HKD', 'USER01', '201102HKD', 'GROUP01', '2000-01-01', NULL),
 ('AP01_264a', 'USER01', '264a', 'GROUP01', '2000-01-01', NULL),
 ('AP01_RWCL', 'USER01', '701001RWCL', 'GROUP01', '2000-01-01', NULL),
 ('AP01_SP04', 'USER01', '70400104', 'GROUP01', '2000-01-01', NULL),
 ('AP01_SP05', 'USER01', '70400105', 'GROUP01', '2000-01-01', NULL),
 ('AP02_SQFY', 'USER02', '201102SQFY', 'GROUP01', '2000-01-01', NULL),
 ('AP02_JCLF', 'USER02', '201102JCLF', 'GROUP01', '2000-01-01', NULL),
 ('AP02_BCLF', 'USER02', '201102BCLF', 'GROUP01', '2000-01-01', NULL),
 ('AP02_HKD', 'USER02', '201102HKD', 'GROUP01', '2000-01-01', NULL),
 ('AP02_264a', 'USER02', '264a', 'GROUP01', '2000-01-01', NULL),
 ('AP02_RWCL', 'USER02', '701001RWCL', 'GROUP01', '2000-01-01', NULL),
 ('AP02_SP04', 'USER02', '70400104', 'GROUP01', '2000-01-01', NULL);
-- org permissions: USER01 on both orgs in every app, USER02 on ORG02 only
INSERT INTO sm_app_orgperm (pk_app_orgperm, cuserid, appcode, pk_org, pk_group) VALUES
 ('AOP01_1', 'USER01', NULL, 'ORG01', 'GROUP01'),
 ('AOP01_2', 'USER01', NULL, 'ORG02', 'GROUP01'),
 ('AOP02_2', 'USER02', NULL, 'ORG02', 'GROUP01');

-- shared-service bill classes: one per bill type, all trade types shown
INSERT INTO ssc_rpbusiclass (pk_rpbusiclass, billtypecode, classpath, busitype, showflag, includesub, pk_group) VALUES
 ('BC261X', '261X', 'stubs.server.BusiPortalImpl', 0, 'Y', 'Y', 'GROUP01'),
 ('BC262X', '262X', 'stubs.server.BusiPortalImpl', 0, 'Y', 'Y', 'GROUP01'),
 ('BC263X', '263X', 'stubs.server.BusiPortalImpl', 0, 'Y', 'Y', 'GROUP01'),
 ('BC264X', '264X', 'stubs.server.BusiPortalImpl', 0, 'Y', 'Y', 'GROUP01'),
 ('BCF1', 'F1', 'stubs.server.BusiPortalImpl', 0, 'Y', 'N', 'GROUP01');
INSERT INTO ssc_rpbusiclass_b (pk_rpbusiclass_b, pk_rpbusiclass, transtypecode, showflag) VALUES
 ('BC2611', 'BC261X', '2611', 'Y'),
 ('BC2621', 'BC262X', '2621', 'Y'),
 ('BC2631', 'BC263X', '2631', 'Y'),
 ('BC2641', 'BC264X', '2641', 'Y'),
 ('BC2647', 'BC264X', '2647', 'Y'),
 ('BC264a', 'BC264X', '264a', 'N');

-- common apps of the mobile home page
INSERT INTO er_ybz_commonapp (pk_commonapp, code, name, parameters, icon, icontype, jumptype, jumpurl, pk_group, dr) VALUES
 ('COMMONAPP01', '201102BCLF', 'Expense claim', 'tradetype=2641', 'icon-bill-bx', 'preset', 'app', '/erm/bx', 'GROUP01', 0),
 ('COMMONAPP02', '201102JCLF', 'Loan', 'tradetype=2631', 'icon-bill-jk', 'preset', 'app', '/erm/jk', 'GROUP01', 0),
 ('COMMONAPP03', 'OLD', 'Removed app', NULL, NULL, NULL, NULL, NULL, 'GROUP01', 1);
-- stored files: two enclosures of the application bill MA_EFFECT_02 and a bank receipt in its yhhd folder
INSERT INTO pub_filestore (pk_filestore, name, bucket, filesize, content, creator) VALUES
 ('FILESTORE01', 'hotel.txt', 'erm', 11, X'686f74656c2072656365697074', 'USER01'),
 ('FILESTORE02', 'taxi.txt', 'erm', 12, X'7461786920726563656970742e', 'USER01'),
 ('FILESTORE03', 'bank.txt', 'erm', 12, X'62616e6b2072656365697074', 'USER01');
UPDATE pub_filestore SET filesize = LENGTH(content);
INSERT INTO sm_pub_filesystem (pk_file, filepath, path, pk_doc, isdoc, isfolder, filelen, creator, uploadtime) VALUES
 ('NCFILE01', 'MA_EFFECT_02/hotel.txt', 'hotel.txt', 'FILESTORE01', 'z', 'N', 13, 'USER01', '2024-03-01 10:00:00'),
 ('NCFILE02', 'MA_EFFECT_02/taxi.txt', 'taxi.txt', 'FILESTORE02', 'z', 'N', 13, 'USER01', '2024-03-01 10:01:00'),
 ('NCFILE03', 'MA_EFFECT_02/yhhd/bank.txt', 'bank.txt', 'FILESTORE03', 'z', 'N', 12, 'USER01', '2024-03-01 10:02:00');
-- invoice images under the invoice node paths ("erminvoice" + type + code + number; "ocr-<defitem8>-" prefix for OCR batches)
INSERT INTO pub_filestore (pk_filestore, name, bucket, filesize, content, creator) VALUES
 ('FILESTORE04', 'taxi.pdf', 'erm', 16, X'7461786920696e766f69636520706466', 'USER01'),
 ('FILESTORE05', 'dinner.jpg', 'erm', 14, X'64696e6e657220696e766f696365', 'USER01');
INSERT INTO sm_pub_filesystem (pk_file, filepath, path, pk_doc, isdoc, isfolder, filelen, creator, uploadtime) VALUES
 ('NCFILE04', 'erminvoice01110023113000000001/taxi.pdf', 'taxi.pdf', 'FILESTORE04', 'z', 'N', 16, 'USER01', '2024-03-08 18:00:00'),
 ('NCFILE05', 'ocr-OCRBATCH01-erminvoice04110023114000000003/dinner.jpg', 'dinner.jpg', 'FILESTORE05', 'z', 'N', 14, 'USER01', '2024-03-09 20:00:00');
-- base: end

-- bills: begin
-- Trade-type settings (GROUP01); 264a leaves the attachment flags empty (the defaults apply)
INSERT INTO er_djlx (pk_djlx, djlxbm, djlxmc, djlxjc, djdl, parentbilltype, bxtype, matype, pk_group, dwbm, fcbz, noamount, isqr, iscontrast, is_mactrl, enablemodifyaccessory, mustuploadaccessory, bx_percentage, isloan) VALUES
 ('DJLX2611', '2611', 'Travel application', 'Travel application', 'ma', '261X', NULL, 1, 'GROUP01', 'GLOBLE00000000000000', 'N', 'N', 'N', 'N', 'Y', 'Y', 'N', NULL, 'N'),
 ('DJLX2621', '2621', 'Accrual', 'Accrual', 'ac', '262X', NULL, NULL, 'GROUP01', 'GLOBLE00000000000000', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', NULL, 'N'),
 ('DJLX2631', '2631', 'Travel loan', 'Travel loan', 'jk', '263X', 1, NULL, 'GROUP01', 'GLOBLE00000000000000', 'N', 'N', 'N', 'N', 'N', 'Y', 'N', 100, 'Y'),
 ('DJLX2641', '2641', 'Travel expense claim', 'Travel expense claim', 'bx', '264X', 1, NULL, 'GROUP01', 'GLOBLE00000000000000', 'N', 'N', 'Y', 'Y', 'Y', 'N', 'Y', 0.5, 'N'),
 ('DJLX2647', '2647', 'Repayment', 'Repayment', 'bx', '264X', 1, NULL, 'GROUP01', 'GLOBLE00000000000000', 'N', 'N', 'N', 'Y', 'N', 'Y', 'N', NULL, 'N'),
 ('DJLX264a', '264a', 'Expense adjustment', 'Expense adjustment', 'bx', '264X', 2, NULL, 'GROUP01', 'GLOBLE00000000000000', 'N', 'N', 'N', 'N', 'N', NULL, NULL, NULL, 'N');

-- Loans (263X): ORG01 saved (CNY), ORG02 submitted (JPY), ORG01 approved loan pulled from application MA_EFFECT_01 (open balance 800)
INSERT INTO er_jkzb (pk_jkbx, pk_group, pk_org, pk_org_v, pk_fiorg, pk_payorg, pk_payorg_v, fydwbm, fydwbm_v, fydeptid, dwbm, dwbm_v, deptid, pk_billtype, djlxbm, pk_tradetypeid, djdl, djbh, djrq, djzt, spzt, sxbz, qcbz, jkbxr, receiver, operator, creator, creationtime, approver, shrq, bzbm, bbhl, groupbbhl, globalbbhl, zzhllx, zzhllyrq, total, ybje, bbje, groupbbje, globalbbje, zfybje, zfbbje, groupzfbbje, globalzfbbje, ybye, bbye, groupbbye, globalbbye, yjye, zy, skyhzh, iscostshare, isexpamt, saga_status, saga_frozen, pk_item) VALUES
 ('JK_SAVED_01', 'GROUP01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01_V', 'DEPT01', 'ORG01', 'ORG01_V', 'DEPT01', '263X', '2631', 'BT2631', 'jk', 'JK202403010001', '2024-03-01', 1, -1, 0, 'N', 'PSN01', 'PSN01', 'USER01', 'USER01', '2024-03-01 09:00:00', NULL, NULL, 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-01', 1500, 1500, 1500, 1500, 211.27, 1500, 1500, 1500, 211.27, 1500, 1500, 1500, 211.27, 1500, 'Travel to Shanghai', 'BANKSUB01', 'N', 'N', 0, 0, NULL),
 ('JK_SUBMIT_01', 'GROUP01', 'ORG02', 'ORG02_V', 'ORG02', 'ORG02', 'ORG02_V', 'ORG02', 'ORG02_V', 'DEPT02', 'ORG02', 'ORG02_V', 'DEPT02', '263X', '2631', 'BT2631', 'jk', 'JK202403050001', '2024-03-05', 1, 3, 0, 'N', 'PSN02', 'PSN02', 'USER02', 'USER02', '2024-03-05 10:00:00', 'USER02', NULL, 'CURR_JPY', 1, 0.048, 0.0067, 'RATETYPE01', '2024-03-05', 50000, 50000, 50000, 2380.95, 333.33, 50000, 50000, 2380.95, 333.33, 50000, 50000, 2380.95, 333.33, 50000, 'Travel to Osaka', 'BANKSUB02', 'N', 'N', 0, 0, NULL),
 ('JK_FROMMA_01', 'GROUP01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01_V', 'DEPT01', 'ORG01', 'ORG01_V', 'DEPT01', '263X', '2631', 'BT2631', 'jk', 'JK202402200001', '2024-02-20', 3, 1, 1, 'N', 'PSN01', 'PSN01', 'USER01', 'USER01', '2024-02-20 09:00:00', 'USER01', '2024-02-21 10:00:00', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-20', 800, 800, 800, 800, 112.68, 800, 800, 800, 112.68, 800, 800, 800, 112.68, 800, 'Loan pulled from application SQ202402150001', 'BANKSUB01', 'N', 'N', 0, 0, 'MA_EFFECT_01');
INSERT INTO er_busitem (pk_busitem, pk_jkbx, tablecode, rowno, pk_group, pk_org, szxmid, pk_item, pk_mtapp_detail, srcbilltype, bzbm, bbhl, groupbbhl, globalbbhl, amount, ybje, bbje, groupbbje, globalbbje, ybye, bbye, groupbbye, globalbbye, yjye, zfybje, zfbbje, groupzfbbje, globalzfbbje, jkbxr, receiver, deptid, dwbm, skyhzh, paytarget) VALUES
 ('JK_SAVED_01_B1', 'JK_SAVED_01', 'jk_busitem', 1, 'GROUP01', 'ORG01', 'INOUT_TRAVEL', NULL, NULL, NULL, 'CURR_CNY', 1, 1, 0.14, 1000, 1000, 1000, 1000, 140.85, 1000, 1000, 1000, 140.85, 1000, 1000, 1000, 1000, 140.85, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', 'BANKSUB01', 0),
 ('JK_SAVED_01_B2', 'JK_SAVED_01', 'jk_busitem', 2, 'GROUP01', 'ORG01', 'INOUT_HOTEL', NULL, NULL, NULL, 'CURR_CNY', 1, 1, 0.14, 500, 500, 500, 500, 70.42, 500, 500, 500, 70.42, 500, 500, 500, 500, 70.42, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', 'BANKSUB01', 0),
 ('JK_SUBMIT_01_B1', 'JK_SUBMIT_01', 'jk_busitem', 1, 'GROUP01', 'ORG02', 'INOUT_TRAVEL', NULL, NULL, NULL, 'CURR_JPY', 1, 0.048, 0.0067, 30000, 30000, 30000, 1428.57, 200, 30000, 30000, 1428.57, 200, 30000, 30000, 30000, 1428.57, 200, 'PSN02', 'PSN02', 'DEPT02', 'ORG02', 'BANKSUB02', 0),
 ('JK_SUBMIT_01_B2', 'JK_SUBMIT_01', 'jk_busitem', 2, 'GROUP01', 'ORG02', 'INOUT_HOTEL', NULL, NULL, NULL, 'CURR_JPY', 1, 0.048, 0.0067, 20000, 20000, 20000, 952.38, 133.33, 20000, 20000, 952.38, 133.33, 20000, 20000, 20000, 952.38, 133.33, 'PSN02', 'PSN02', 'DEPT02', 'ORG02', 'BANKSUB02', 0),
 ('JK_FROMMA_01_B1', 'JK_FROMMA_01', 'jk_busitem', 1, 'GROUP01', 'ORG01', 'INOUT_TRAVEL', 'MA_EFFECT_01', 'MA_EFFECT_01_D2', '261X', 'CURR_CNY', 1, 1, 0.14, 500, 500, 500, 500, 70.42, 500, 500, 500, 70.42, 500, 500, 500, 500, 70.42, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', 'BANKSUB01', 0),
 ('JK_FROMMA_01_B2', 'JK_FROMMA_01', 'jk_busitem', 2, 'GROUP01', 'ORG01', 'INOUT_HOTEL', 'MA_EFFECT_01', 'MA_EFFECT_01_D2', '261X', 'CURR_CNY', 1, 1, 0.14, 300, 300, 300, 300, 42.25, 300, 300, 300, 42.25, 300, 300, 300, 300, 42.25, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', 'BANKSUB01', 0);

-- Reimbursements (264X): ORG01 saved (CNY, invoices on its rows), ORG02 submitted (JPY), ORG01 expense adjustment (264a)
INSERT INTO er_bxzb (pk_jkbx, pk_group, pk_org, pk_org_v, pk_fiorg, pk_payorg, pk_payorg_v, fydwbm, fydwbm_v, fydeptid, dwbm, dwbm_v, deptid, pk_billtype, djlxbm, pk_tradetypeid, djdl, djbh, djrq, djzt, spzt, sxbz, qcbz, jkbxr, receiver, operator, creator, creationtime, approver, shrq, bzbm, bbhl, groupbbhl, globalbbhl, zzhllx, zzhllyrq, total, ybje, bbje, groupbbje, globalbbje, zfybje, zfbbje, groupzfbbje, globalzfbbje, cjkybje, cjkbbje, hkybje, hkbbje, zy, skyhzh, iscostshare, isexpamt, saga_status, saga_frozen) VALUES
 ('BX_SAVED_01', 'GROUP01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01_V', 'DEPT01', 'ORG01', 'ORG01_V', 'DEPT01', '264X', '2641', 'BT2641', 'bx', 'BX202403100001', '2024-03-10', 1, -1, 0, 'N', 'PSN01', 'PSN01', 'USER01', 'USER01', '2024-03-10 09:30:00', NULL, NULL, 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-10', 500, 500, 500, 500, 70.42, 500, 500, 500, 70.42, 0, 0, 0, 0, 'Taxi and meals', 'BANKSUB01', 'N', 'N', 0, 0),
 ('BX_SUBMIT_01', 'GROUP01', 'ORG02', 'ORG02_V', 'ORG02', 'ORG02', 'ORG02_V', 'ORG02', 'ORG02_V', 'DEPT02', 'ORG02', 'ORG02_V', 'DEPT02', '264X', '2641', 'BT2641', 'bx', 'BX202403120001', '2024-03-12', 1, 3, 0, 'N', 'PSN02', 'PSN02', 'USER02', 'USER02', '2024-03-12 11:00:00', 'USER02', NULL, 'CURR_JPY', 1, 0.048, 0.0067, 'RATETYPE01', '2024-03-12', 20000, 20000, 20000, 952.38, 133.33, 20000, 20000, 952.38, 133.33, 0, 0, 0, 0, 'Train tickets', 'BANKSUB02', 'N', 'N', 0, 0),
 ('BX_ADJUST_01', 'GROUP01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01', 'ORG01_V', 'ORG01', 'ORG01_V', 'DEPT01', 'ORG01', 'ORG01_V', 'DEPT01', '264X', '264a', 'BT264a', 'bx', 'BX202403150001', '2024-03-15', 3, 1, 1, 'N', 'PSN01', 'PSN01', 'USER01', 'USER01', '2024-03-15 08:00:00', 'USER01', '2024-03-15 15:00:00', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-15', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'Move cost between departments', NULL, 'N', 'N', 0, 0);
INSERT INTO er_busitem (pk_busitem, pk_jkbx, tablecode, rowno, pk_group, pk_org, szxmid, bzbm, bbhl, groupbbhl, globalbbhl, amount, ybje, bbje, groupbbje, globalbbje, zfybje, zfbbje, groupzfbbje, globalzfbbje, cjkybje, hkybje, tax_rate, tax_amount, tni_amount, vat_amount, jkbxr, receiver, deptid, dwbm, skyhzh, paytarget, pk_erminvoice, generatetype, fphm) VALUES
 ('BX_SAVED_01_B1', 'BX_SAVED_01', 'arap_bxbusitem', 1, 'GROUP01', 'ORG01', 'INOUT_TAXI', 'CURR_CNY', 1, 1, 0.14, 300, 300, 300, 300, 42.25, 300, 300, 300, 42.25, 0, 0, 6, 16.98, 283.02, 300, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', 'BANKSUB01', 0, 'INV01', '0', '00000001'),
 ('BX_SAVED_01_B2', 'BX_SAVED_01', 'arap_bxbusitem', 2, 'GROUP01', 'ORG01', 'INOUT_MEAL', 'CURR_CNY', 1, 1, 0.14, 200, 200, 200, 200, 28.17, 200, 200, 200, 28.17, 0, 0, 6, 11.32, 188.68, 200, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', 'BANKSUB01', 0, 'MERGE01', '1', NULL),
 ('BX_SUBMIT_01_B1', 'BX_SUBMIT_01', 'arap_bxbusitem', 1, 'GROUP01', 'ORG02', 'INOUT_TRAVEL', 'CURR_JPY', 1, 0.048, 0.0067, 12000, 12000, 12000, 571.43, 80, 12000, 12000, 571.43, 80, 0, 0, NULL, NULL, NULL, NULL, 'PSN02', 'PSN02', 'DEPT02', 'ORG02', 'BANKSUB02', 0, NULL, NULL, NULL),
 ('BX_SUBMIT_01_B2', 'BX_SUBMIT_01', 'arap_bxbusitem', 2, 'GROUP01', 'ORG02', 'INOUT_TRAVEL', 'CURR_JPY', 1, 0.048, 0.0067, 8000, 8000, 8000, 380.95, 53.33, 8000, 8000, 380.95, 53.33, 0, 0, NULL, NULL, NULL, NULL, 'PSN02', 'PSN02', 'DEPT02', 'ORG02', 'BANKSUB02', 0, NULL, NULL, NULL),
 ('BX_ADJUST_01_B1', 'BX_ADJUST_01', 'arap_bxbusitem', 1, 'GROUP01', 'ORG01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, -200, -200, -200, -200, -28.17, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 'PSN01', 'PSN01', 'DEPT01', 'ORG01', NULL, 0, NULL, NULL, NULL),
 ('BX_ADJUST_01_B2', 'BX_ADJUST_01', 'arap_bxbusitem', 2, 'GROUP01', 'ORG01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, 200, 200, 200, 200, 28.17, 0, 0, 0, 0, 0, 0, NULL, NULL, NULL, NULL, 'PSN01', 'PSN01', 'DEPT02', 'ORG01', NULL, 0, NULL, NULL, NULL);

-- Expense applications (261X)
INSERT INTO er_mtapp_bill (pk_mtapp_bill, pk_group, pk_org, pk_org_v, pk_billtype, pk_tradetype, pk_tradetypeid, billno, billdate, billmaker, creator, creationtime, approver, approvetime, apply_org, apply_dept, assume_org, assume_dept, pk_currtype, org_currinfo, group_currinfo, global_currinfo, zzhllx, zzhllyrq, orig_amount, org_amount, group_amount, global_amount, rest_amount, org_rest_amount, group_rest_amount, global_rest_amount, exe_amount, org_exe_amount, group_exe_amount, global_exe_amount, max_amount, usable_amout, billstatus, apprstatus, effectstatus, close_status, reason, pk_iobsclass, actualpedestrian, sourcechangeid, iscostshare, saga_status, saga_frozen) VALUES
 ('MA_SAVED_01', 'GROUP01', 'ORG01', 'ORG01_V', '261X', '2611', 'BT2611', 'SQ202403020001', '2024-03-02', 'PSN01', 'USER01', '2024-03-02 09:00:00', NULL, NULL, 'ORG01', 'DEPT01', 'ORG01', 'DEPT01', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-02', 1000, 1000, 1000, 140.85, 1000, 1000, 1000, 140.85, 0, 0, 0, 0, 1000, 1000, 1, -1, 0, 2, 'Conference in Beijing', 'INOUT_TRAVEL', 'PSN01,PSN02', NULL, 'N', 0, 0),
 ('MA_SUBMIT_01', 'GROUP01', 'ORG02', 'ORG02_V', '261X', '2611', 'BT2611', 'SQ202403060001', '2024-03-06', 'PSN02', 'USER02', '2024-03-06 09:00:00', 'USER02', NULL, 'ORG02', 'DEPT02', 'ORG02', 'DEPT02', 'CURR_JPY', 1, 0.048, 0.0067, 'RATETYPE01', '2024-03-06', 15000, 15000, 714.29, 100, 15000, 15000, 714.29, 100, 0, 0, 0, 0, 15000, 15000, 1, 3, 0, 2, 'Customer visit in Kyoto', 'INOUT_TRAVEL', 'PSN02', NULL, 'N', 0, 0),
 ('MA_EFFECT_01', 'GROUP01', 'ORG01', 'ORG01_V', '261X', '2611', 'BT2611', 'SQ202402150001', '2024-02-15', 'PSN01', 'USER01', '2024-02-15 09:00:00', 'USER01', '2024-02-16 10:00:00', 'ORG01', 'DEPT01', 'ORG01', 'DEPT01', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-15', 1800, 1800, 1800, 253.52, 1000, 1000, 1000, 140.85, 800, 800, 800, 112.68, 1800, 1000, 2, 1, 1, 2, 'Training in Hangzhou', 'INOUT_TRAVEL', 'PSN01', NULL, 'N', 0, 0),
 ('MA_EFFECT_02', 'GROUP01', 'ORG01', 'ORG01_V', '261X', '2611', 'BT2611', 'SQ202402180001', '2024-02-18', 'PSN01', 'USER01', '2024-02-18 09:00:00', 'USER01', '2024-02-19 10:00:00', 'ORG01', 'DEPT01', 'ORG01', 'DEPT01', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-18', 2000, 2000, 2000, 281.69, 2000, 2000, 2000, 281.69, 0, 0, 0, 0, 2000, 2000, 2, 1, 1, 2, 'Trade fair in Guangzhou', 'INOUT_TRAVEL', 'PSN01', NULL, 'N', 0, 0),
 ('MA_CHANGE_01', 'GROUP01', 'ORG01', 'ORG01_V', '261X', '2611', 'BT2611', 'SQ202403080001', '2024-03-08', 'PSN01', 'USER01', '2024-03-08 09:00:00', NULL, NULL, 'ORG01', 'DEPT01', 'ORG01', 'DEPT01', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-08', 2500, 2500, 2500, 352.11, 2500, 2500, 2500, 352.11, 0, 0, 0, 0, 2500, 2500, 1, -1, 0, 2, 'Trade fair in Guangzhou (longer stay)', 'INOUT_TRAVEL', 'PSN01', 'MA_EFFECT_02', 'N', 0, 0),
 ('MA_CLOSED_01', 'GROUP01', 'ORG01', 'ORG01_V', '261X', '2611', 'BT2611', 'SQ202401100001', '2024-01-10', 'PSN01', 'USER01', '2024-01-10 09:00:00', 'USER01', '2024-01-11 10:00:00', 'ORG01', 'DEPT01', 'ORG01', 'DEPT01', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-01-10', 600, 600, 600, 84.51, 600, 600, 600, 84.51, 0, 0, 0, 0, 600, 600, 2, 1, 1, 1, 'Cancelled seminar', 'INOUT_TRAVEL', 'PSN01', NULL, 'N', 0, 0);
INSERT INTO er_mtapp_detail (pk_mtapp_detail, pk_mtapp_bill, tablecode, rowno, pk_group, pk_org, pk_billtype, pk_tradetype, billdate, assume_org, assume_dept, pk_iobsclass, pk_currtype, org_currinfo, group_currinfo, global_currinfo, zzhllx, zzhllyrq, orig_amount, org_amount, group_amount, global_amount, rest_amount, org_rest_amount, group_rest_amount, global_rest_amount, exe_amount, org_exe_amount, group_exe_amount, global_exe_amount, max_amount, usable_amout, reason, close_status) VALUES
 ('MA_SAVED_01_D1', 'MA_SAVED_01', 'mtapp_detail', 1, 'GROUP01', 'ORG01', '261X', '2611', '2024-03-02', 'ORG01', 'DEPT01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-02', 600, 600, 600, 84.51, 600, 600, 600, 84.51, 0, 0, 0, 0, 600, 600, 'Flights', 2),
 ('MA_SAVED_01_D2', 'MA_SAVED_01', 'mtapp_detail', 2, 'GROUP01', 'ORG01', '261X', '2611', '2024-03-02', 'ORG01', 'DEPT01', 'INOUT_HOTEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-02', 400, 400, 400, 56.34, 400, 400, 400, 56.34, 0, 0, 0, 0, 400, 400, 'Hotel', 2),
 ('MA_SUBMIT_01_D1', 'MA_SUBMIT_01', 'mtapp_detail', 1, 'GROUP01', 'ORG02', '261X', '2611', '2024-03-06', 'ORG02', 'DEPT02', 'INOUT_TRAVEL', 'CURR_JPY', 1, 0.048, 0.0067, 'RATETYPE01', '2024-03-06', 10000, 10000, 476.19, 66.67, 10000, 10000, 476.19, 66.67, 0, 0, 0, 0, 10000, 10000, 'Train', 2),
 ('MA_SUBMIT_01_D2', 'MA_SUBMIT_01', 'mtapp_detail', 2, 'GROUP01', 'ORG02', '261X', '2611', '2024-03-06', 'ORG02', 'DEPT02', 'INOUT_HOTEL', 'CURR_JPY', 1, 0.048, 0.0067, 'RATETYPE01', '2024-03-06', 5000, 5000, 238.10, 33.33, 5000, 5000, 238.10, 33.33, 0, 0, 0, 0, 5000, 5000, 'Hotel', 2),
 ('MA_EFFECT_01_D1', 'MA_EFFECT_01', 'mtapp_detail', 1, 'GROUP01', 'ORG01', '261X', '2611', '2024-02-15', 'ORG01', 'DEPT01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-15', 1000, 1000, 1000, 140.85, 1000, 1000, 1000, 140.85, 0, 0, 0, 0, 1000, 1000, 'Train', 2),
 ('MA_EFFECT_01_D2', 'MA_EFFECT_01', 'mtapp_detail', 2, 'GROUP01', 'ORG01', '261X', '2611', '2024-02-15', 'ORG01', 'DEPT01', 'INOUT_HOTEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-15', 800, 800, 800, 112.68, 0, 0, 0, 0, 800, 800, 800, 112.68, 800, 0, 'Hotel', 2),
 ('MA_EFFECT_02_D1', 'MA_EFFECT_02', 'mtapp_detail', 1, 'GROUP01', 'ORG01', '261X', '2611', '2024-02-18', 'ORG01', 'DEPT01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-18', 1200, 1200, 1200, 169.01, 1200, 1200, 1200, 169.01, 0, 0, 0, 0, 1200, 1200, 'Flights', 2),
 ('MA_EFFECT_02_D2', 'MA_EFFECT_02', 'mtapp_detail', 2, 'GROUP01', 'ORG01', '261X', '2611', '2024-02-18', 'ORG01', 'DEPT01', 'INOUT_HOTEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-02-18', 800, 800, 800, 112.68, 800, 800, 800, 112.68, 0, 0, 0, 0, 800, 800, 'Hotel', 2),
 ('MA_CHANGE_01_D1', 'MA_CHANGE_01', 'mtapp_detail', 1, 'GROUP01', 'ORG01', '261X', '2611', '2024-03-08', 'ORG01', 'DEPT01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-08', 1200, 1200, 1200, 169.01, 1200, 1200, 1200, 169.01, 0, 0, 0, 0, 1200, 1200, 'Flights', 2),
 ('MA_CHANGE_01_D2', 'MA_CHANGE_01', 'mtapp_detail', 2, 'GROUP01', 'ORG01', '261X', '2611', '2024-03-08', 'ORG01', 'DEPT01', 'INOUT_HOTEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-03-08', 1300, 1300, 1300, 183.10, 1300, 1300, 1300, 183.10, 0, 0, 0, 0, 1300, 1300, 'Hotel (longer stay)', 2),
 ('MA_CLOSED_01_D1', 'MA_CLOSED_01', 'mtapp_detail', 1, 'GROUP01', 'ORG01', '261X', '2611', '2024-01-10', 'ORG01', 'DEPT01', 'INOUT_TRAVEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-01-10', 400, 400, 400, 56.34, 400, 400, 400, 56.34, 0, 0, 0, 0, 400, 400, 'Train', 1),
 ('MA_CLOSED_01_D2', 'MA_CLOSED_01', 'mtapp_detail', 2, 'GROUP01', 'ORG01', '261X', '2611', '2024-01-10', 'ORG01', 'DEPT01', 'INOUT_HOTEL', 'CURR_CNY', 1, 1, 0.14, 'RATETYPE01', '2024-01-10', 200, 200, 200, 28.17, 200, 200, 200, 28.17, 0, 0, 0, 0, 200, 200, 'Hotel', 1);

-- Accrued expenses (262X)
INSERT INTO er_accrued_bill (pk_accrued_bill, pk_group, pk_org, pk_org_v, pk_billtype, pk_tradetype, pk_tradetypeid, billno, billdate, billmaker, creator, creationtime, approver, operator_org, operator_dept, operator, pk_currtype, org_currinfo, group_currinfo, global_currinfo, amount, org_amount, group_amount, global_amount, rest_amount, org_rest_amount, group_rest_amount, global_rest_amount, verify_amount, org_verify_amount, group_verify_amount, global_verify_amount, predict_rest_amount, billstatus, apprstatus, effectstatus, redflag, reason, saga_status, saga_frozen) VALUES
 ('AC_SAVED_01', 'GROUP01', 'ORG01', 'ORG01_V', '262X', '2621', 'BT2621', 'YT202403030001', '2024-03-03', 'PSN01', 'USER01', '2024-03-03 09:00:00', NULL, 'ORG01', 'DEPT01', 'PSN01', 'CURR_CNY', 1, 1, 0.14, 2000, 2000, 2000, 281.69, 2000, 2000, 2000, 281.69, 0, 0, 0, 0, 2000, 1, -1, 0, 0, 'March consulting fees', 0, 0),
 ('AC_SUBMIT_01', 'GROUP01', 'ORG02', 'ORG02_V', '262X', '2621', 'BT2621', 'YT202403070001', '2024-03-07', 'PSN02', 'USER02', '2024-03-07 09:00:00', 'USER02', 'ORG02', 'DEPT02', 'PSN02', 'CURR_JPY', 1, 0.048, 0.0067, 90000, 90000, 4285.71, 600, 90000, 90000, 4285.71, 600, 0, 0, 0, 0, 90000, 1, 3, 0, 0, 'March office rent', 0, 0);
INSERT INTO er_accrued_detail (pk_accrued_detail, pk_accrued_bill, rowno, pk_group, pk_org, assume_org, assume_dept, pk_iobsclass, pk_currtype, org_currinfo, group_currinfo, global_currinfo, amount, org_amount, group_amount, global_amount, rest_amount, org_rest_amount, group_rest_amount, global_rest_amount, verify_amount, predict_rest_amount, reason) VALUES
 ('AC_SAVED_01_D1', 'AC_SAVED_01', 1, 'GROUP01', 'ORG01', 'ORG01', 'DEPT01', 'INOUT_CONSULT', 'CURR_CNY', 1, 1, 0.14, 1200, 1200, 1200, 169.01, 1200, 1200, 1200, 169.01, 0, 1200, 'Consultant A'),
 ('AC_SAVED_01_D2', 'AC_SAVED_01', 2, 'GROUP01', 'ORG01', 'ORG01', 'DEPT01', 'INOUT_CONSULT', 'CURR_CNY', 1, 1, 0.14, 800, 800, 800, 112.68, 800, 800, 800, 112.68, 0, 800, 'Consultant B'),
 ('AC_SUBMIT_01_D1', 'AC_SUBMIT_01', 1, 'GROUP01', 'ORG02', 'ORG02', 'DEPT02', 'INOUT_RENT', 'CURR_JPY', 1, 0.048, 0.0067, 60000, 60000, 2857.14, 400, 60000, 60000, 2857.14, 400, 0, 60000, 'Office'),
 ('AC_SUBMIT_01_D2', 'AC_SUBMIT_01', 2, 'GROUP01', 'ORG02', 'ORG02', 'DEPT02', 'INOUT_RENT', 'CURR_JPY', 1, 0.048, 0.0067, 30000, 30000, 1428.57, 200, 30000, 30000, 1428.57, 200, 0, 30000, 'Warehouse');

-- The adjustment bill BX_ADJUST_01 adjusts two bills of each kind
INSERT INTO er_adjust_associate (pk_adjust_associate, tzd_billid, tzd_billno, pk_group, pk_org, ass_billid, ass_billno, ass_billtype, ass_tradetype, ass_amount) VALUES
 ('ADJ_ASS_01', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG01', 'MA_EFFECT_01', 'SQ202402150001', '261X', '2611', 100),
 ('ADJ_ASS_02', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG01', 'MA_EFFECT_02', 'SQ202402180001', '261X', '2611', 100),
 ('ADJ_ASS_03', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG01', 'AC_SAVED_01', 'YT202403030001', '262X', '2621', 100),
 ('ADJ_ASS_04', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG02', 'AC_SUBMIT_01', 'YT202403070001', '262X', '2621', 100),
 ('ADJ_ASS_05', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG01', 'JK_SAVED_01', 'JK202403010001', '263X', '2631', 100),
 ('ADJ_ASS_06', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG01', 'JK_FROMMA_01', 'JK202402200001', '263X', '2631', 100),
 ('ADJ_ASS_07', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG01', 'BX_SAVED_01', 'BX202403100001', '264X', '2641', 100),
 ('ADJ_ASS_08', 'BX_ADJUST_01', 'BX202403150001', 'GROUP01', 'ORG02', 'BX_SUBMIT_01', 'BX202403120001', '264X', '2641', 100);

-- Invoices of BX_SAVED_01: row 1 -> INV01 directly; row 2 -> merge record MERGE01 (INV02 + INV03); relation record on row 1
INSERT INTO er_invoice (pk_erminvoice, pk_group, pk_org, pk_psndoc, fplxbm, fpdm, fphm, kprq, jym, xsfmc, xsfnsrsbh, gmfmc, gmfnsrsbh, hjje, hjse, jshj, filename, pk_jkbx, pk_busitem, defitem8, defitem9, creator, creationtime) VALUES
 ('INV01', 'GROUP01', 'ORG01', 'PSN01', '01', '1100231130', '00000001', '2024-03-08', '12345678901234567890', 'City Taxi Co.', '91110000MA0000099A', 'Org One', '91110000MA0000001X', 283.02, 16.98, 300, 'taxi.pdf', 'BX_SAVED_01', 'BX_SAVED_01_B1', NULL, NULL, 'USER01', '2024-03-08 18:00:00'),
 ('INV02', 'GROUP01', 'ORG01', 'PSN01', '04', '1100231140', '00000002', '2024-03-09', '22345678901234567890', 'Noodle House', '91110000MA0000098B', 'Org One', '91110000MA0000001X', 113.21, 6.79, 120, 'lunch.jpg', 'BX_SAVED_01', 'BX_SAVED_01_B2', NULL, NULL, 'USER01', '2024-03-09 13:00:00'),
 ('INV03', 'GROUP01', 'ORG01', 'PSN01', '04', '1100231140', '00000003', '2024-03-09', '32345678901234567890', 'Tea Garden', '91110000MA0000097C', 'Org One', '91110000MA0000001X', 75.47, 4.53, 80, 'dinner.jpg', 'BX_SAVED_01', 'BX_SAVED_01_B2', 'OCRBATCH01', 'Y', 'USER01', '2024-03-09 20:00:00');
INSERT INTO er_invoice_b (pk_erminvoice_b, pk_erminvoice, rowno, xmmc, ggxh, dw, sl, dj, je, slv, se) VALUES
 ('INV01_B1', 'INV01', 1, 'Taxi fare', NULL, 'trip', 1, 188.68, 188.68, 0.06, 11.32),
 ('INV01_B2', 'INV01', 2, 'Airport toll', NULL, 'trip', 1, 94.34, 94.34, 0.06, 5.66),
 ('INV02_B1', 'INV02', 1, 'Catering', NULL, NULL, 1, 113.21, 113.21, 0.06, 6.79),
 ('INV03_B1', 'INV03', 1, 'Catering', NULL, NULL, 1, 75.47, 75.47, 0.06, 4.53);
INSERT INTO er_invoice_merge (pk_mergerecord, pk_group, pk_org, pk_jkbx, pk_busitem, merge_amount, creator, creationtime) VALUES
 ('MERGE01', 'GROUP01', 'ORG01', 'BX_SAVED_01', 'BX_SAVED_01_B2', 200, 'USER01', '2024-03-10 09:20:00');
INSERT INTO er_invoice_merge_b (pk_invoice_merge_b, pk_mergerecord, pk_erminvoice) VALUES
 ('MERGE01_B1', 'MERGE01', 'INV02'),
 ('MERGE01_B2', 'MERGE01', 'INV03');
INSERT INTO er_bxinvoice_relation (pk_invoice_relation, pk_jkbx, pk_body, pjlx, fpdm, fphm, je) VALUES
 ('BXINVREL01', 'BX_SAVED_01', 'BX_SAVED_01_B1', '10', '1100231150', '00000009', 15);
-- Cross rule for expense claims (2641): which expense item goes with which department (head and rows)
INSERT INTO er_crossrule (pk_crossrule, code, name, pk_group, pk_org, pk_tradetypeid, rulegroup) VALUES
 ('CROSSRULE01', 'CR01', 'Department and expense item', 'GROUP01', NULL, 'BT2641', 'CRG01'),
 ('CROSSRULE02', 'CR02', 'Row department and expense item', 'GROUP01', 'ORG01', 'BT2641', 'CRG02');
INSERT INTO er_crossrule_item (pk_crossrule_item, pk_crossrule, condkey, itemkey, voclass) VALUES
 ('CRITEM01', 'CROSSRULE01', 'dept', 'deptid', 'nc.vo.ep.bx.BXHeaderVO'),
 ('CRITEM02', 'CROSSRULE01', 'inoutitem', 'szxmid', 'nc.vo.ep.bx.BXHeaderVO'),
 ('CRITEM03', 'CROSSRULE02', 'dept', 'deptid', 'nc.vo.ep.bx.BXBusItemVO'),
 ('CRITEM04', 'CROSSRULE02', 'inoutitem', 'szxmid', 'nc.vo.ep.bx.BXBusItemVO');
INSERT INTO er_crossrule_line (pk_crossrule_line, pk_crossrule, lineno, condkey, condvalue) VALUES
 ('CRLINE01', 'CROSSRULE01', 1, 'dept', 'DEPT01'), ('CRLINE02', 'CROSSRULE01', 1, 'inoutitem', 'INOUT_TAXI'),
 ('CRLINE03', 'CROSSRULE01', 2, 'dept', 'DEPT01'), ('CRLINE04', 'CROSSRULE01', 2, 'inoutitem', 'INOUT_MEAL'),
 ('CRLINE05', 'CROSSRULE01', 3, 'dept', 'DEPT02'), ('CRLINE06', 'CROSSRULE01', 3, 'inoutitem', 'INOUT_TRAVEL'),
 ('CRLINE07', 'CROSSRULE02', 1, 'dept', 'DEPT01'), ('CRLINE08', 'CROSSRULE02', 1, 'inoutitem', 'INOUT_TAXI'),
 ('CRLINE09', 'CROSSRULE02', 2, 'dept', 'DEPT01'), ('CRLINE10', 'CROSSRULE02', 2, 'inoutitem', 'INOUT_HOTEL');

-- group/global amounts follow the rates above (group currency CNY, global currency USD, both 2 digits)
UPDATE er_busitem SET groupbbje = ROUND(ybje * groupbbhl, 2), globalbbje = ROUND(ybje * globalbbhl, 2),
  groupzfbbje = ROUND(zfybje * groupbbhl, 2), globalzfbbje = ROUND(zfybje * globalbbhl, 2),
  groupbbye = ROUND(ybye * groupbbhl, 2), globalbbye = ROUND(ybye * globalbbhl, 2);
UPDATE er_jkzb h SET groupbbje = (SELECT SUM(groupbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  globalbbje = (SELECT SUM(globalbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  groupzfbbje = (SELECT SUM(groupzfbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  globalzfbbje = (SELECT SUM(globalzfbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  groupbbye = (SELECT SUM(groupbbye) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  globalbbye = (SELECT SUM(globalbbye) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx);
UPDATE er_bxzb h SET groupbbje = (SELECT SUM(groupbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  globalbbje = (SELECT SUM(globalbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  groupzfbbje = (SELECT SUM(groupzfbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx),
  globalzfbbje = (SELECT SUM(globalzfbbje) FROM er_busitem b WHERE b.pk_jkbx = h.pk_jkbx);
UPDATE er_mtapp_detail SET group_amount = ROUND(orig_amount * group_currinfo, 2), global_amount = ROUND(orig_amount * global_currinfo, 2),
  group_rest_amount = ROUND(rest_amount * group_currinfo, 2), global_rest_amount = ROUND(rest_amount * global_currinfo, 2),
  group_exe_amount = ROUND(exe_amount * group_currinfo, 2), global_exe_amount = ROUND(exe_amount * global_currinfo, 2);
UPDATE er_mtapp_bill h SET group_amount = (SELECT SUM(group_amount) FROM er_mtapp_detail d WHERE d.pk_mtapp_bill = h.pk_mtapp_bill),
  global_amount = (SELECT SUM(global_amount) FROM er_mtapp_detail d WHERE d.pk_mtapp_bill = h.pk_mtapp_bill),
  group_rest_amount = (SELECT SUM(group_rest_amount) FROM er_mtapp_detail d WHERE d.pk_mtapp_bill = h.pk_mtapp_bill),
  global_rest_amount = (SELECT SUM(global_rest_amount) FROM er_mtapp_detail d WHERE d.pk_mtapp_bill = h.pk_mtapp_bill),
  group_exe_amount = (SELECT SUM(group_exe_amount) FROM er_mtapp_detail d WHERE d.pk_mtapp_bill = h.pk_mtapp_bill),
  global_exe_amount = (SELECT SUM(global_exe_amount) FROM er_mtapp_detail d WHERE d.pk_mtapp_bill = h.pk_mtapp_bill);
UPDATE er_accrued_detail SET group_amount = ROUND(amount * group_currinfo, 2), global_amount = ROUND(amount * global_currinfo, 2),
  group_rest_amount = ROUND(rest_amount * group_currinfo, 2), global_rest_amount = ROUND(rest_amount * global_currinfo, 2);
UPDATE er_accrued_bill h SET group_amount = (SELECT SUM(group_amount) FROM er_accrued_detail d WHERE d.pk_accrued_bill = h.pk_accrued_bill),
  global_amount = (SELECT SUM(global_amount) FROM er_accrued_detail d WHERE d.pk_accrued_bill = h.pk_accrued_bill),
  group_rest_amount = (SELECT SUM(group_rest_amount) FROM er_accrued_detail d WHERE d.pk_accrued_bill = h.pk_accrued_bill),
  global_rest_amount = (SELECT SUM(global_rest_amount) FROM er_accrued_detail d WHERE d.pk_accrued_bill = h.pk_accrued_bill);
-- bills: end

-- rpbill: begin
-- The shared bill table holds one row per bill of the bills section (busiid = the bill's key), plus one
-- bill of another module (F1) that the expense bill search must never show.
INSERT INTO ssc_rpbill (pk_rpbill, busiid, billno, billtypecode, transtypecode, pk_group, pk_org, pk_dept, billdate, billmaker, pk_psndoc, amount, pk_currtype, billstatus, approvestatus, approver, description, module, dr, ts)
 SELECT 'RP_' || pk_jkbx, pk_jkbx, djbh, pk_billtype, djlxbm, pk_group, pk_org, deptid, djrq, creator, jkbxr, ybje, bzbm, djzt, spzt, approver, zy, 'erm', 0, '2024-03-31 00:00:00' FROM er_jkzb WHERE dr = 0;
INSERT INTO ssc_rpbill (pk_rpbill, busiid, billno, billtypecode, transtypecode, pk_group, pk_org, pk_dept, billdate, billmaker, pk_psndoc, amount, pk_currtype, billstatus, approvestatus, approver, description, module, dr, ts)
 SELECT 'RP_' || pk_jkbx, pk_jkbx, djbh, pk_billtype, djlxbm, pk_group, pk_org, deptid, djrq, creator, jkbxr, ybje, bzbm, djzt, spzt, approver, zy, 'erm', 0, '2024-03-31 00:00:00' FROM er_bxzb WHERE dr = 0;
INSERT INTO ssc_rpbill (pk_rpbill, busiid, billno, billtypecode, transtypecode, pk_group, pk_org, pk_dept, billdate, billmaker, pk_psndoc, amount, pk_currtype, billstatus, approvestatus, approver, description, module, dr, ts)
 SELECT 'RP_' || pk_mtapp_bill, pk_mtapp_bill, billno, pk_billtype, pk_tradetype, pk_group, pk_org, apply_dept, billdate, creator, billmaker, orig_amount, pk_currtype, billstatus, apprstatus, approver, reason, 'erm', 0, '2024-03-31 00:00:00' FROM er_mtapp_bill WHERE dr = 0;
INSERT INTO ssc_rpbill (pk_rpbill, busiid, billno, billtypecode, transtypecode, pk_group, pk_org, pk_dept, billdate, billmaker, pk_psndoc, amount, pk_currtype, billstatus, approvestatus, approver, description, module, dr, ts)
 SELECT 'RP_' || pk_accrued_bill, pk_accrued_bill, billno, pk_billtype, pk_tradetype, pk_group, pk_org, operator_dept, billdate, creator, billmaker, amount, pk_currtype, billstatus, apprstatus, approver, reason, 'erm', 0, '2024-03-31 00:00:00' FROM er_accrued_bill WHERE dr = 0;
INSERT INTO ssc_rpbill (pk_rpbill, busiid, billno, billtypecode, transtypecode, pk_group, pk_org, pk_dept, billdate, billmaker, pk_psndoc, amount, pk_currtype, billstatus, approvestatus, approver, description, module, dr, ts) VALUES
 ('RP_F1_01', 'F1BILL01', 'F1202403010001', 'F1', 'F1-Cxx-01', 'GROUP01', 'ORG01', 'DEPT01', '2024-03-01', 'USER01', 'PSN01', 999, 'CURR_CNY', 1, 3, 'USER01', 'Purchase payable', 'arap', 0, '2024-03-31 00:00:00');
-- rpbill: end

-- extattr: begin
-- Extended-attribute page of the trade-type settings: its template assigned to the whole group GROUP01.
INSERT INTO pub_template_assign (pk_template_assign, appcode, pagecode, templetid, pk_group, cuserid) VALUES
 ('TA_EXTATTR_C', '2011EXTATTR', '2011EXTATTR_card', 'TPL_2011EXTATTR_card', 'GROUP01', NULL);
-- extattr: end
-- invoicefiles: begin
-- files of INV02 (merged) and of relation record BXINVREL01 (mobile path)
INSERT INTO pub_filestore (pk_filestore, name, bucket, filesize, content, creator) VALUES
 ('FILESTORE91', 'lunch.jpg', 'erm', 13, X'6c756e636820696e766f696365', 'USER01'),
 ('FILESTORE92', 'mobile.jpg', 'erm', 14, X'6d6f62696c6520696e766f696365', 'USER01');
INSERT INTO sm_pub_filesystem (pk_file, filepath, path, pk_doc, isdoc, isfolder, filelen, creator, uploadtime) VALUES
 ('NCFILE91', 'erminvoice04110023114000000002/lunch.jpg', 'lunch.jpg', 'FILESTORE91', 'z', 'N', 13, 'USER01', '2024-03-09 13:00:00'),
 ('NCFILE92', 'mobileerminvoice10110023115000000009/mobile.jpg', 'mobile.jpg', 'FILESTORE92', 'z', 'N', 14, 'USER01', '2024-03-10 09:00:00');
-- invoicefiles: end

-- bankacc: begin
-- bank type of a personal bank account (the tree node of the bank account references)
UPDATE bd_bankaccbas SET pk_banktype = 'BANKTYPE01' WHERE pk_bankaccbas = 'BANKACC01B';
-- bankacc: end

-- adjustment: begin
-- A second expense adjustment (264a, saved) associated with one application bill only.
INSERT INTO er_bxzb (pk_jkbx, pk_group, pk_org, pk_org_v, dwbm, deptid, pk_billtype, djlxbm, pk_tradetypeid, djdl, djbh, djrq, djzt, spzt, sxbz, qcbz, jkbxr, operator, creator, creationtime, bzbm, bbhl, groupbbhl, globalbbhl, total, ybje, bbje, groupbbje, globalbbje, zy, iscostshare, isexpamt, saga_status, saga_frozen) VALUES
 ('BX_ADJUST_02', 'GROUP01', 'ORG01', 'ORG01_V', 'ORG01', 'DEPT01', '264X', '264a', 'BT264a', 'bx', 'BX202403200001', '2024-03-20', 1, -1, 0, 'N', 'PSN01', 'USER01', 'USER01', '2024-03-20 08:00:00', 'CURR_CNY', 1, 1, 0.14, 0, 0, 0, 0, 0, 'Move training cost', 'N', 'N', 0, 0);
INSERT INTO er_adjust_associate (pk_adjust_associate, tzd_billid, tzd_billno, pk_group, pk_org, ass_billid, ass_billno, ass_billtype, ass_tradetype, ass_amount) VALUES
 ('ADJ_ASS_21', 'BX_ADJUST_02', 'BX202403200001', 'GROUP01', 'ORG01', 'MA_EFFECT_01', 'SQ202402150001', '261X', '2611', 50);
-- adjustment: end

-- loans: begin
-- Cross rule for loans (2631): which borrower goes with which department (head)
INSERT INTO er_crossrule (pk_crossrule, code, name, pk_group, pk_org, pk_tradetypeid, rulegroup) VALUES
 ('CROSSRULE_JK', 'CR_JK', 'Department and borrower', 'GROUP01', NULL, 'BT2631', 'CRG_JK');
INSERT INTO er_crossrule_item (pk_crossrule_item, pk_crossrule, condkey, itemkey, voclass) VALUES
 ('CRITEM_JK1', 'CROSSRULE_JK', 'dept', 'deptid', 'nc.vo.ep.bx.JKHeaderVO'), ('CRITEM_JK2', 'CROSSRULE_JK', 'psn', 'jkbxr', 'nc.vo.ep.bx.JKHeaderVO');
INSERT INTO er_crossrule_line (pk_crossrule_line, pk_crossrule, lineno, condkey, condvalue) VALUES
 ('CRLINE_JK1', 'CROSSRULE_JK', 1, 'dept', 'DEPT01'), ('CRLINE_JK2', 'CROSSRULE_JK', 1, 'psn', 'PSN01'),
 ('CRLINE_JK3', 'CROSSRULE_JK', 2, 'dept', 'DEPT02'), ('CRLINE_JK4', 'CROSSRULE_JK', 2, 'psn', 'PSN02');
-- rows of the saved loan carry a ts, so an unchanged row round-trips through save
UPDATE er_busitem SET ts = '2024-03-01 09:00:00' WHERE pk_jkbx = 'JK_SAVED_01';
-- loans: end
