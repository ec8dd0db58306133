/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.lab.web.entity;

public class ShopMallMessage {

}
