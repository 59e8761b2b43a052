/*
 * Sorts vital-sign readings (systolic and diastolic pressure, heart rate, blood sugar) into a
 * state code of 0 normal, 1 high or 2 low, and getStateColor turns that code into a display color,
 * so callers pass a get...State result straight into it. Two constant tables hold headline and
 * advice text pairs for blood sugar and blood pressure. A private grader places a pressure pair
 * into one of several grades.
 */
package com.brinoto.member.util;

public class WarningUtil {
    
    /**
     * These are packed ARGB values with full alpha, returned by getStateColor for states 1, 0 and
     * 2 respectively.
     */
    public static final int colorHigh = 0xFFFF5232;
    public static final int colorNormal = 0xFF2ED039;
    public static final int colorLow = 0xFF6C93FF;
    /**
     * These thresholds are boxed and get unboxed when compared with float readings, so setting one
     * to null would throw a NullPointerException.
     */
    private static Integer SBP_HIGH = 139;  
    private static Integer SBP_LOW = 90;  
    private static Integer DBP_HIGH = 90;  
    private static Integer DBP_LOW = 60;  
    private static Integer SBP_LOW_VALUE = 120;  
    private static Integer DBP_LOW_VALUE = 80;   
    private static Double SUAGR_HIGH = 10.0;
    private static Double SUAGR_LOW = 3.9;
    
    /**
     * Each row pairs a short headline with longer advice. Rows 2 to 4 share a headline and differ
     * only in whether the advice speaks of non-postprandial, postprandial or random sugar. Several
     * advice strings carry a {0} placeholder.
     */
    public static final String[][] SUGER_ALERT = new String[][] {
        {   
            "您本次的血糖测量值严重偏高,如有不适须请及时就医!",
            "您的血糖严重偏高,如有不适请及时联系医生并禁止剧烈活动,以防发生意外!"
        },
        {   
            "您本次的血糖测量值过高，已带来并发症风险!", 
            "您的血糖值过高,让并发症和您近了一步，须要加油控制好血糖，如果有需要，请及时联系医生!"                                                                                                       
         },     
        { 
            "原来您才是控糖高手,非常好的血糖,请继续保持!", 
            "您这次的血糖非常好,请继续保持使非餐后血糖在 {0}  mmol/L之内，让糖尿病并发症远离您!"  
        },        
        { 
            "原来您才是控糖高手,非常好的血糖,请继续保持!", 
            "您的餐后血糖非常好,请继续保持使餐后血糖在 {0} mmol/L之内，让糖尿病并发症远离您!"  
        },        
        { 
            "原来您才是控糖高手,非常好的血糖,请继续保持!", 
            "您这次的血糖非常好,请继续保持使随机血糖在 {0} mmol/L之内，让糖尿病并发症远离您!"  
        },  
        { 
            "您的血糖严重偏低,须要尽快进食或者请求身边的人进行救助!",
            "请尽快进食饼干，糖果，饮料或是高碳水类食物,缓解低血糖症状并间隔15分钟后再次监测血糖,确保血糖平稳,防止发生意外,如果有须要及时向身边的人请求救助!"
        },   
        { 
            "您的血糖偏低,须要尽快进食!", 
            "请尽快进食饼干，糖果，饮料或是高碳水类食物,缓解低血糖症状并间隔15分钟后再次监测血糖,确保血糖平稳,防止发生意外,若有须要及时联系医生!"
        }, 
        { 
            "您的血糖过高,须要警惕!", 
            "您这次的血糖已经超过目标 {0} mmol/L,须要重视对待,若是有疑问,请及时联系我们的医生帮您解答!"
        }, 
        { 
            "您的血糖过高,须要警惕!", 
            "您的餐后血糖已经超过目标 {0} mmol/L,须要重视对待,若是有疑问,请及时联系我们的医生帮您解答"
        },
    };
    
    /**
     * Its eight rows follow the order of grades 0 to 7 from getComparePressureValue: low, normal,
     * high-normal, hypertension grades 1 to 3, isolated systolic, and a general diagnosis note.
     */
    public static final String[][] PRESSURE_ALERT = new String[][]{
            {
                    "您现在处于低血压",
                    "长期低血压会导致乏力和工作能力下降，严重时会出现晕厥或晕倒，继而诱发心脑血管急性事件或骨折的危险。体质性低血压平时要养成运动的习惯，均衡的饮食及足够的睡眠。疾病人群慎用扩张血管的药物，尤其高血压人群要掌握好用药剂量，避免药物对健康的损害。"
            },
            {
                    "您的血压水平在正常范围之内，请您继续保持下去。",
                    "预防高血压的发生，就要从控制危险因素入手。而保持理想体重，低盐膳食，戒烟限酒，才能有效预防高血压的发生。"
            },
            {
                    "您血压值为正常高值血压，可视为高血压前期",
                    "如果您不加以控制，10年后血压在120~129/80~84\u00a0mmHg范围内的中年人群有45%的人成为高血压；在130~139/85~89mmHg范围内的有64%的人成为高血压。高血压的发病危险因素是：超重、高盐膳食及中度以上饮酒。此外还有遗传因素、精神压力和吸烟等。望您引起高度重视，在专业部门的指导下规范控制，预防发生高血压病。"
            },
            {
                    "根据您此次体检的血压水平收缩压在140～159和（或）舒张压在90～99mmHg范围之内，为1级高血压（轻度）。如果您未诊断高血压，建议立即就医，您的血压值已超诊断标准。",
                    "高血压患者一旦合并糖尿病即为危险分层很高危，建议您根据医生指导，按时用药，同时注意生活方式干预，积极控制并发症。"
            },
            {
                    "根据您此次体检的血压水平收缩压在160～179和（或）舒张压在100～109mmHg范围之内，为2级高血压（中度）。如果您未诊断高血压，建议立即就医，您的血压值已超诊断标准。",
                    "高血压患者一旦合并糖尿病即为危险分层很高危，建议您根据医生指导，按时用药，同时注意生活方式干预，积极控制并发症。"
            },
            {
                    "根据您此次体检的血压水平收缩压在≥180和（或）舒张压≥110mmHg范围之内，为3级高血压（重度）。",
                    "发生心脑血管急性事件高风险，请您在家人的陪伴下尽快去医院进行降压治疗。"
            },
            {
                    "具备单纯收缩期高血压的诊断标准。",
                    "请注意：脉压＞40mmHg\u00a0视为脉压增大，脉压增大是重要的心血管事件预测因子。"
            },
            {
                    "如果您既往未被确诊为高血压或从未用过降压药，收缩压≥140mmHg和（或）舒张压≥90mmHg，已具备了高血压的诊断标准，请您到医院去做明确诊断。",
                    "如果您已患病，现在的血压水平为控制不理想，请您在专科医生的指导下调整治疗方案，把血压控制在理想水平。"
            }
    };
    
    /**
     * Bands are checked in rising order, and a band matches if either reading falls in it; the
     * first match wins. For example, 150/85 gets 2 because 85 lies in the diastolic 80–89 band,
     * even though 150 is in the 140–159 systolic band.
     */
    private static int getComparePressureValue(int sbpValue , int dbpValue){
        int compareValue = -1;
        // This low check is inclusive and fires on either reading, so 95/60 grades 0 despite a
        // normal systolic value.
        if(sbpValue <= 90 || dbpValue <= 60){
            compareValue = 0;
        }else{
            // 理想血压
            if(sbpValue < 120 && dbpValue < 80){
                compareValue = 1;
            }else if((sbpValue < 140 && sbpValue >= 120) || (dbpValue >= 80 && dbpValue < 90) ){
                compareValue = 2;
            }else if((sbpValue >= 140 && sbpValue < 160) || (dbpValue >= 90 && dbpValue < 100) ){
                compareValue = 3;
            }else if((sbpValue >= 160 && sbpValue < 180) || (dbpValue >= 100 && dbpValue < 110) ){
                compareValue = 4;
            }else if(sbpValue >= 180 || dbpValue >= 110){
                compareValue = 5;
            }else if(sbpValue < 180 && dbpValue < 110){
                if(sbpValue >= 140 && dbpValue < 90){
                    compareValue = 6;
                }else if(sbpValue >= 140 || dbpValue >= 90){
                    compareValue = 7;
                }
            }
        }
        return compareValue;
    }

    /**
     * @return 0 正常, 1 偏高, 2 偏低
     */
    public static int getSBPState(float sbp) {
        int result = 0;
        // The upper bound is the literal 140 and the lower bound is SBP_LOW, both inclusive, so
        // 140 gives 1, 90 gives 2, and 91 to 139 give 0.
        if (sbp >= 140) {
            result = 1;
        } else if (sbp <= SBP_LOW) {
            result = 2;
        }
        return result;
    }
    
    /**
     * @return 0 正常, 1 偏高, 2 偏低
     */
    public static int getDBPState(float dbp) {
        int result = 0;
        // Both bounds are inclusive: 90 gives 1, 60 gives 2, and 61 to 89 give 0.
        if (dbp >= DBP_HIGH) {
            result = 1;
        } else if (dbp <= DBP_LOW) {
            result = 2;
        }
        return result;
    }
    
    public static int getHeartState(float heart) {
        int result = 0;
        // Both bounds are inclusive, so 100 gives 1 and 60 gives 2.
        if (heart >= 100) {
            result = 1;
        } else if (heart <= 60) {
            result = 2;
        }
        return result;
    }
    
    public static int getBloodSugarState(float bloodSugar) {
        int result = 0;
        // Both bounds are exclusive, so 10.0 stays 0. The float is widened to double, and 3.9f
        // widens to slightly above 3.9, so it also stays 0.
        if (bloodSugar > SUAGR_HIGH) {
            result = 1;
        } else if (bloodSugar < SUAGR_LOW) {
            result = 2;
        }
        return result;
    }
    
    /**
     * @param state 0 正常, 1 偏高, 2 偏低
     * @return color
     */
    public static int getStateColor(int state) {
        // Any state other than 0, 1 or 2 keeps this default.
        int result = colorNormal;
        switch (state) {
        case 0: result = colorNormal;break;
        case 1: result = colorHigh;break;
        case 2: result = colorLow;break;
        }
        return result;
    }
}
