package com.synolix.xinyunlian.constant;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {

    /** 应用在SD卡上的目录 */
    public static final String PATH_ON_SD_CARD_OF_APP = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/xinshangmeng/";

    /** 临时文件目录, 每次启动主界面时清空 */
    public static final String PATH_TEMP_ON_SD_CARD_OF_APP = PATH_ON_SD_CARD_OF_APP + "temp/";
}
