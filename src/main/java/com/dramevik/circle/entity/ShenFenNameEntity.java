package com.dramevik.circle.entity;

/**
 * The same fields as ShenFenIdEntity, parsed from the name-keyed answer in ForumJsonParser.
 */
public class ShenFenNameEntity extends ShenFenIdEntity {
}
