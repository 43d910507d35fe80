package com.example.login;

/**
 * Details 中引用的类型
 */
public class Detailed {
}
