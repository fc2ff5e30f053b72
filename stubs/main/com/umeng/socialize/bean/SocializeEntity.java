package com.umeng.socialize.bean;

/** Stand-in for Umeng's share entity, which a share's listener is handed; the project's code reads nothing of it. */
public class SocializeEntity {
}
