package com.weldania.aaafreeoa.message;

/**
 * 用户退出
 */
public class Message_1008{
}
