/*
 * Asks the view model for the subcategories of the "mobil" category.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.loadSubCategoryMobil(){
    viewModel.getSubCategory("mobil")
}
