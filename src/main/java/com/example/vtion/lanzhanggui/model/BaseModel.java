/*
 * Empty base class with no members; SubmitChatModel extends it.
 */
package com.example.vtion.lanzhanggui.model;

public class BaseModel {
}
