/*
 * Public fields hold a file name, a tip text and an int resource id.
 */
package com.lorrono.baodianshipin.entity;

/**
 * 提示信息
 */
public class TipInfo
{
    public String m_strFileName;
    public String m_strTip;
    public int m_nResId;
}
