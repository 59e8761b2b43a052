-- Source of src/main/assets/kangxun30.db, the knowledge base DBOpenHelper.copyDataBase copies to
-- the phone (symptoms, diseases, tests, drugs, first aid, food, dishes, sport). It holds the tables
-- and columns HealthOperateDao and DrugDao read, with a few rows each. The columns the app reads
-- through AesUtil.decrypt (stored encrypted in the original) are left empty:
-- DMKBASE_DRUG.applicable/mechanism, DMKBASE_FIRSTAID.treatment, getsporty_items.motion,
-- TCC_IR.REASON, TCC_DISHES.PRACTICE, DMKBASE_EXAMINATION.clinical_high/clinical_low,
-- DMKBASE_DISEASE.introduction.
-- Rebuild: sqlite3 src/main/assets/kangxun30.db < src/main/assets/kangxun30.sql (after deleting it).

CREATE TABLE symptom_body_part (ID INTEGER PRIMARY KEY, PART_ID TEXT, PART_NAME TEXT, PARENT_ID TEXT, LEVEL INTEGER, PRIORITY INTEGER);
INSERT INTO symptom_body_part VALUES (1, 'B01', '头部', NULL, 1, 1);
INSERT INTO symptom_body_part VALUES (2, 'B02', '胸部', NULL, 1, 2);
INSERT INTO symptom_body_part VALUES (3, 'B03', '腹部', NULL, 1, 3);
INSERT INTO symptom_body_part VALUES (4, 'B0101', '眼', 'B01', 2, 1);
INSERT INTO symptom_body_part VALUES (5, 'B0301', '上腹部', 'B03', 2, 1);

CREATE TABLE symptom_info (ID INTEGER PRIMARY KEY, SYMPTOM_NAME TEXT, ALIAS_NAME TEXT, CROWD_ID TEXT, INITIAL TEXT, URL TEXT, SYMPTOM_INFO TEXT, SYMPTOM_CAUSE TEXT, EXAMINATION_INFO TEXT, DIAGNOSE TEXT, BODY_PART_ID TEXT, DEPARTMENT_ID TEXT, EXAMINATION_ID TEXT);
INSERT INTO symptom_info VALUES (1, '口渴', '多饮', '1', 'K', '', '口干，饮水量明显增多。', '血糖升高、出汗过多或饮水不足。', '空腹血糖、糖化血红蛋白', '结合血糖检查判断。', 'B01', 'D01', '1');
INSERT INTO symptom_info VALUES (2, '视物模糊', '', '1', 'S', '', '看东西不清楚。', '血糖波动、视网膜病变等。', '眼底检查', '眼科检查后判断。', 'B0101', 'D02', '');
INSERT INTO symptom_info VALUES (3, '心悸', '心慌', '2', 'X', '', '自觉心跳快而有力。', '低血糖、心律失常等。', '心电图、血糖', '先测血糖排除低血糖。', 'B02', 'D03', '1');

CREATE TABLE symptom_disease (ID INTEGER PRIMARY KEY, DISEASE_NAME TEXT, ALIAS_NAME TEXT, INITIAL TEXT, URL TEXT, DISEASE_INFO TEXT, DISEASE_CAUSE TEXT, SYMPTOM TEXT, DIAGNOSE TEXT, EXAMINATION_INFO TEXT, COMPLICATION TEXT, CURE TEXT, PREVENTION TEXT, BODY_PART_ID TEXT, DEPARTMENT_ID TEXT, SYMPTOM_ID TEXT, EXAMINATION_ID TEXT, RELATED_DISEASE_ID TEXT);
INSERT INTO symptom_disease VALUES (1, '2型糖尿病', '非胰岛素依赖型糖尿病', 'T', '', '以胰岛素抵抗和分泌不足为主的慢性高血糖。', '遗传、肥胖、少动等。', '多饮、多尿、多食、体重下降', '空腹血糖≥7.0 mmol/L 或餐后2小时血糖≥11.1 mmol/L。', '空腹血糖、糖化血红蛋白', '视网膜病变、肾病、神经病变', '饮食、运动、药物治疗。', '控制体重，规律运动。', 'B03', 'D01', '1,2', '1,2', '2');
INSERT INTO symptom_disease VALUES (2, '低血糖症', '', 'D', '', '血糖低于3.9 mmol/L 引起的一组症状。', '用药过量、进食过少、运动过量。', '心悸、出汗、手抖、饥饿感', '发作时血糖低于3.9 mmol/L。', '血糖', '', '立即进食含糖食物。', '按时进餐，监测血糖。', 'B02', 'D01', '3', '1', '1');

CREATE TABLE DMKBASE_SYMPTOM (id INTEGER PRIMARY KEY, symptom TEXT, catalog TEXT);
INSERT INTO DMKBASE_SYMPTOM VALUES (1, '口渴', '全身');
INSERT INTO DMKBASE_SYMPTOM VALUES (2, '多尿', '泌尿');
INSERT INTO DMKBASE_SYMPTOM VALUES (3, '心悸', '心血管');
INSERT INTO DMKBASE_SYMPTOM VALUES (4, '出汗', '全身');

CREATE TABLE DMKBASE_DISEASE (ID INTEGER PRIMARY KEY, disease TEXT, PINYIN TEXT, introduction TEXT);
INSERT INTO DMKBASE_DISEASE VALUES (1, '2型糖尿病', 'erxingtangniaobing', '');
INSERT INTO DMKBASE_DISEASE VALUES (2, '低血糖症', 'dixuetangzheng', '');

CREATE TABLE DMKBASE_SRD (disease_id INTEGER, symptom_id INTEGER, odds TEXT);
INSERT INTO DMKBASE_SRD VALUES (1, 1, '高');
INSERT INTO DMKBASE_SRD VALUES (1, 2, '高');
INSERT INTO DMKBASE_SRD VALUES (2, 3, '中');
INSERT INTO DMKBASE_SRD VALUES (2, 4, '中');

CREATE TABLE DMKBASE_EXAMINATION (id INTEGER PRIMARY KEY, item TEXT, pinyin TEXT, normal TEXT, clinical_high TEXT, clinical_low TEXT, objective TEXT);
INSERT INTO DMKBASE_EXAMINATION VALUES (1, '空腹血糖', 'kongfuxuetang', '3.9~6.1 mmol/L', '', '', '4.4~7.0 mmol/L');
INSERT INTO DMKBASE_EXAMINATION VALUES (2, '糖化血红蛋白', 'tanghuaxuehongdanbai', '4%~6%', '', '', '<7.0%');
INSERT INTO DMKBASE_EXAMINATION VALUES (3, '总胆固醇', 'zongdanguchun', '<5.2 mmol/L', '', '', '<4.5 mmol/L');

CREATE TABLE DMKBASE_DRUG (id INTEGER PRIMARY KEY, drug TEXT, pinyin1 TEXT, catalog TEXT, product TEXT, feature TEXT, applicable TEXT, mechanism TEXT, usage TEXT, hypoglycemia TEXT, weight TEXT, elder TEXT, tips TEXT);
INSERT INTO DMKBASE_DRUG VALUES (1, '二甲双胍', 'erjiashuanggua', '双胍类', '盐酸二甲双胍片', '一线口服降糖药', '', '', '随餐或餐后服用', '单用很少引起低血糖', '不增加体重或略减轻', '注意肾功能', '可能有胃肠道反应，从小剂量开始。');
INSERT INTO DMKBASE_DRUG VALUES (2, '格列美脲', 'geliemeiniao', '磺脲类', '格列美脲片', '促进胰岛素分泌', '', '', '早餐前或早餐时服用', '可引起低血糖', '可能增加体重', '从小剂量开始', '按时进餐，防止低血糖。');
INSERT INTO DMKBASE_DRUG VALUES (3, '阿卡波糖', 'akabotang', 'α-糖苷酶抑制剂', '阿卡波糖片', '降低餐后血糖', '', '', '与第一口饭同时嚼服', '单用很少引起低血糖', '不增加体重', '可用', '低血糖时需用葡萄糖纠正。');

CREATE TABLE DMKBASE_FIRSTAID (ID INTEGER PRIMARY KEY, NAME TEXT, PINYIN TEXT, CATALOG TEXT, introduction TEXT, etiology TEXT, manifestations TEXT, determine TEXT, principle TEXT, operation TEXT, treatment TEXT, monitor TEXT, contact TEXT, notice1 TEXT, notice2 TEXT, notice3 TEXT);
INSERT INTO DMKBASE_FIRSTAID VALUES (1, '低血糖', 'dixuetang', '糖尿病急症', '血糖低于3.9 mmol/L。', '用药过量、进食不足、运动过量。', '心慌、出汗、手抖、饥饿感，严重时意识不清。', '测血糖低于3.9 mmol/L。', '尽快补充糖分。', '意识清醒者吃15克含糖食物，15分钟后复测。', '', '复测血糖直到恢复正常。', '意识不清时拨打120。', '不要给昏迷者喂食。', '外出时随身带糖果。', '记录发作时间和原因。');
INSERT INTO DMKBASE_FIRSTAID VALUES (2, '烫伤', 'tangshang', '意外伤害', '皮肤被热液或热物损伤。', '热水、热油、蒸汽。', '皮肤发红、起水疱、疼痛。', '按面积和深度判断轻重。', '立即降温，保护创面。', '用流动冷水冲洗15~20分钟。', '', '观察创面有无感染。', '大面积烫伤拨打120。', '不要涂牙膏或酱油。', '不要挑破水疱。', '糖尿病人伤口愈合慢，需及时就医。');

CREATE TABLE TCC_IC (CODE TEXT PRIMARY KEY, CATALOG TEXT);
INSERT INTO TCC_IC VALUES ('01', '谷类');
INSERT INTO TCC_IC VALUES ('02', '蔬菜类');
INSERT INTO TCC_IC VALUES ('03', '水果类');

CREATE TABLE TCC_INGREDIENTS (id INTEGER PRIMARY KEY, INGREDIENT TEXT, CATALOG TEXT, PINYIN TEXT, PINYIN_INDEX TEXT, img TEXT, kilocalorie TEXT, kilojoules TEXT, GI TEXT, GL_50G TEXT, GL_100G TEXT, GL_150G TEXT, GRAMS TEXT, RADIACL TEXT, MOISTURE TEXT, protein TEXT, fat TEXT, carbohydrate TEXT, insoluble_fibre TEXT, cholesterol TEXT, retinol TEXT, carotene TEXT, vitamin_a TEXT, vitamin_c TEXT, vitamin_d TEXT, vitamin_e TEXT, thiamine TEXT, riboflavin TEXT, niacin TEXT, folate TEXT, Ca TEXT, P TEXT, K TEXT, Na TEXT, Mg TEXT, Fe TEXT, Zn TEXT, Se TEXT, Cu TEXT, Mn TEXT, crozzle TEXT, collect TEXT);
INSERT INTO TCC_INGREDIENTS VALUES (1, '大米', '01', 'dami', 'dm', '', '346', '1448', '83', '32', '64', '96', '100', '100', '13.3', '7.4', '0.8', '77.9', '0.7', '0', '0', '0', '0', '0', '0', '0.46', '0.11', '0.05', '1.9', '0', '13', '110', '103', '3.8', '34', '2.3', '1.7', '2.23', '0.3', '1.29', '0', '0');
INSERT INTO TCC_INGREDIENTS VALUES (2, '菠菜', '02', 'bocai', 'bc', '', '24', '100', '15', '0.2', '0.4', '0.6', '100', '89', '91.2', '2.6', '0.3', '4.5', '1.7', '0', '0', '2920', '487', '32', '0', '1.74', '0.04', '0.11', '0.6', '0', '66', '47', '311', '85.2', '58', '2.9', '0.85', '0.97', '0.1', '0.66', '0', '0');
INSERT INTO TCC_INGREDIENTS VALUES (3, '苹果', '03', 'pingguo', 'pg', '', '52', '218', '36', '2.4', '4.9', '7.3', '100', '76', '85.9', '0.2', '0.2', '13.5', '1.2', '0', '0', '20', '3', '4', '0', '2.12', '0.06', '0.02', '0.2', '0', '4', '12', '119', '1.6', '4', '0.6', '0.19', '0.12', '0.06', '0.03', '0', '0');

CREATE TABLE TCC_IR (INGREDIENTS_ID INTEGER, restriction TEXT, REASON TEXT);
INSERT INTO TCC_IR VALUES (1, '适量', '');
INSERT INTO TCC_IR VALUES (3, '两餐之间食用', '');

CREATE TABLE TCC_DISHES (ID INTEGER PRIMARY KEY, DISH TEXT, DISH_PINYIN TEXT, DISH_PINYIN_INDEX TEXT, SOC TEXT, img TEXT, PRACTICE TEXT, kilocalorie TEXT, kilojoules TEXT, GI TEXT, GL_50G TEXT, GL_100G TEXT, GL_150G TEXT, RADIACL TEXT, MOISTURE TEXT, protein TEXT, fat TEXT, carbohydrate TEXT, insoluble_fibre TEXT, cholesterol TEXT, crozzle TEXT, vitamin_a TEXT, carotene TEXT, retinol TEXT, thiamine TEXT, riboflavin TEXT, niacin TEXT, vitamin_c TEXT, vitamin_e TEXT, Ca TEXT, P TEXT, K TEXT, Na TEXT, Mg TEXT, Fe TEXT, Zn TEXT, Se TEXT, Cu TEXT, Mn TEXT, vitamin_d TEXT, folate TEXT);
INSERT INTO TCC_DISHES VALUES (1, '蒜蓉菠菜', 'suanrongbocai', 'srbc', '素菜', '', '', '45', '188', '15', '0.3', '0.6', '0.9', '100', '88', '2.8', '2.1', '5.0', '1.8', '0', '0', '480', '2880', '0', '0.04', '0.11', '0.6', '30', '1.8', '68', '50', '320', '190', '60', '2.9', '0.9', '1.0', '0.1', '0.7', '0', '0');
INSERT INTO TCC_DISHES VALUES (2, '杂粮饭', 'zaliangfan', 'zlf', '主食', '', '', '118', '494', '55', '6.5', '13', '19.5', '100', '70', '3.1', '0.6', '25.6', '1.2', '0', '0', '0', '0', '0', '0.08', '0.03', '1.2', '0', '0.5', '8', '60', '50', '2', '25', '0.9', '0.8', '1.5', '0.1', '0.5', '0', '0');

CREATE TABLE TCC_RE (INGREDIENTS_ID INTEGER, DISHES_ID INTEGER, DISHES TEXT);
INSERT INTO TCC_RE VALUES (2, 1, '蒜蓉菠菜');
INSERT INTO TCC_RE VALUES (1, 2, '杂粮饭');

CREATE TABLE TCC_D2I (DISHES_ID INTEGER, INGREDIENTS TEXT, GRAM TEXT);
INSERT INTO TCC_D2I VALUES (1, '菠菜', '200');
INSERT INTO TCC_D2I VALUES (1, '大蒜', '10');
INSERT INTO TCC_D2I VALUES (2, '大米', '50');

CREATE TABLE ZPILLINSTRUCTION (Z_PK INTEGER PRIMARY KEY, ZPILLNAMEINMERCHANDISE TEXT, ZPILLNAMEINCOMMON TEXT, ZSPEC TEXT, ZEFFECT TEXT, ZDOSAGE TEXT, ZUNTOWARDEFFECT TEXT, ZBAN TEXT, ZCAUTION TEXT, ZINTERATION TEXT, ZPRESCRIPTION TEXT);
INSERT INTO ZPILLINSTRUCTION VALUES (1, '盐酸二甲双胍片', '二甲双胍', '0.5g×20片', '用于2型糖尿病。', '遵医嘱，随餐服用。', '恶心、腹泻等胃肠道反应。', '严重肝肾功能不全者禁用。', '定期检查肾功能。', '与造影剂合用需停药。', '处方药');
INSERT INTO ZPILLINSTRUCTION VALUES (2, '阿卡波糖片', '阿卡波糖', '50mg×30片', '配合饮食控制治疗2型糖尿病。', '与第一口饭同时嚼服。', '腹胀、排气增多。', '严重胃肠道疾病者禁用。', '低血糖时需用葡萄糖纠正。', '避免与抗酸药同服。', '处方药');

CREATE TABLE t_support_drug (id INTEGER PRIMARY KEY, cat_name TEXT, drug_name_cn TEXT, drug_name_en TEXT, drug_name_abbr TEXT, detail_name TEXT, spec_unit TEXT, spec_val TEXT);
INSERT INTO t_support_drug VALUES (1, '口服', '二甲双胍', 'Metformin', 'ejsg', '盐酸二甲双胍片', 'mg', '500');
INSERT INTO t_support_drug VALUES (2, '口服', '二甲双胍', 'Metformin', 'ejsg', '盐酸二甲双胍缓释片', 'mg', '850');
INSERT INTO t_support_drug VALUES (3, '口服', '格列美脲', 'Glimepiride', 'glmn', '格列美脲片', 'mg', '2');
INSERT INTO t_support_drug VALUES (4, '注射', '门冬胰岛素', 'Insulin Aspart', 'mdyds', '门冬胰岛素注射液', 'U', '300');
INSERT INTO t_support_drug VALUES (5, '降压', '氨氯地平', 'Amlodipine', 'aldp', '苯磺酸氨氯地平片', 'mg', '5');
INSERT INTO t_support_drug VALUES (6, '降脂', '阿托伐他汀', 'Atorvastatin', 'atftt', '阿托伐他汀钙片', 'mg', '20');

CREATE TABLE t_food (id INTEGER PRIMARY KEY, name TEXT, introduction TEXT, protein TEXT, fat TEXT, carbohydrates TEXT, cellulose TEXT, cholesterol TEXT, carotene TEXT, thiamine TEXT, riboflavin TEXT, niacin TEXT, calcium TEXT, phosphorus TEXT, potassium TEXT, sodium TEXT, msgnesium TEXT, iron TEXT, zinc TEXT, selenium TEXT, ccopper TEXT, manganese TEXT);
INSERT INTO t_food VALUES (1, '燕麦片', '富含膳食纤维，升糖较慢。', '15.0', '6.7', '66.9', '5.3', '0', '0', '0.30', '0.13', '1.2', '186', '291', '214', '3.7', '177', '7.0', '2.59', '4.31', '0.45', '3.36');
INSERT INTO t_food VALUES (2, '鸡蛋', '优质蛋白来源。', '13.3', '8.8', '2.8', '0', '585', '0', '0.11', '0.27', '0.2', '56', '130', '154', '131.5', '10', '2.0', '1.10', '14.34', '0.15', '0.04');

CREATE TABLE t_sports (id INTEGER PRIMARY KEY, type TEXT, form TEXT, intensity TEXT, notice TEXT);
INSERT INTO t_sports VALUES (1, '有氧运动', '快走', '中等', '餐后1小时开始，每次30分钟。');
INSERT INTO t_sports VALUES (2, '有氧运动', '游泳', '中等', '注意防止低血糖，随身带糖。');
INSERT INTO t_sports VALUES (3, '抗阻运动', '弹力带训练', '低', '每周2~3次，动作缓慢。');

CREATE TABLE getsporty_catalog (CODE TEXT PRIMARY KEY, CATALOG TEXT);
INSERT INTO getsporty_catalog VALUES ('01', '有氧运动');
INSERT INTO getsporty_catalog VALUES ('02', '柔韧运动');

CREATE TABLE getsporty_items (ID INTEGER PRIMARY KEY, ITEM TEXT, ITEM_TITLE TEXT, CATALOG TEXT, img1 TEXT, img2 TEXT, img3 TEXT, motion TEXT, applicable TEXT, attention TEXT, calorie TEXT, duration TEXT, effect TEXT, frequency TEXT, strength TEXT);
INSERT INTO getsporty_items VALUES (1, '快走', '每天快走半小时', '01', '', '', '', '', '大多数人', '穿合适的鞋', '150', '30分钟', '改善胰岛素敏感性', '每周5次', '中等');
INSERT INTO getsporty_items VALUES (2, '太极拳', '舒缓全身', '02', '', '', '', '', '中老年人', '动作缓慢，注意呼吸', '120', '40分钟', '改善平衡和柔韧', '每周3~5次', '低');

CREATE TABLE GETSPORTY_LOGPOINT (id INTEGER PRIMARY KEY, logpoint TEXT, pinyin TEXT, strength TEXT, calorie TEXT, collect TEXT);
INSERT INTO GETSPORTY_LOGPOINT VALUES (1, '散步', 'sanbu', '低', '3.5', '0');
INSERT INTO GETSPORTY_LOGPOINT VALUES (2, '慢跑', 'manpao', '中', '7.0', '0');
INSERT INTO GETSPORTY_LOGPOINT VALUES (3, '骑自行车', 'qizixingche', '中', '6.0', '0');

CREATE TABLE manual_catalog (ID INTEGER PRIMARY KEY, NAME TEXT, img TEXT, information TEXT, becareful TEXT, allday TEXT, ct TEXT, ct_title TEXT, ct_level TEXT, ct_desc TEXT, ct_img TEXT, subscribe_dt TEXT);
INSERT INTO manual_catalog VALUES (1, '新手控糖七天', '', '七天了解控糖的基本方法。', '如有不适请及时就医。', '7', '1', '控糖入门', '1', '饮食、运动、监测、用药', '', '');

CREATE TABLE MANUAL_SECTIONS (ID INTEGER, PID INTEGER, NAME TEXT, IMG TEXT, RANK INTEGER, CONTENT TEXT);
INSERT INTO MANUAL_SECTIONS VALUES (1, 1, '第一天：认识血糖', '', 1, '空腹血糖的控制目标是4.4~7.0 mmol/L。');
INSERT INTO MANUAL_SECTIONS VALUES (2, 1, '第二天：吃对主食', '', 2, '主食粗细搭配，定时定量。');

CREATE TABLE t_exercises_report (id INTEGER PRIMARY KEY, name TEXT, type TEXT, content_c TEXT);
INSERT INTO t_exercises_report VALUES (1, '血糖控制评估', '1', '根据近期记录评估血糖控制情况。');

CREATE TABLE t_exercises (id INTEGER PRIMARY KEY, user_id TEXT, status TEXT, read_yn TEXT);

CREATE TABLE evaluate (id TEXT, title TEXT, score TEXT, time TEXT);
