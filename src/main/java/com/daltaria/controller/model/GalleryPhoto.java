/*
 * Groups photos under one date string, keeping both a PhonePhoto list and a Photo list. Both lists
 * are null until set, and the getters return the stored list itself. Serializing succeeds only if
 * the list elements are serializable too.
 */
package com.daltaria.controller.model;

import java.io.Serializable;
import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

public class GalleryPhoto implements Serializable {

	private String date;
	private ArrayList<PhonePhoto> phonePhotoArrayList;
	private ArrayList<Photo> finalPhotoList;

	public ArrayList<Photo> getFinalPhotoList() {
		return finalPhotoList;
	}

	public void setFinalPhotoList(ArrayList<Photo> finalPhotoList) {
		this.finalPhotoList = finalPhotoList;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<PhonePhoto> getPhonePhotoArrayList() {
		return phonePhotoArrayList;
	}

	public void setPhonePhotoArrayList(ArrayList<PhonePhoto> phonePhotoArrayList) {
		this.phonePhotoArrayList = phonePhotoArrayList;
	}
}
