/*
 * Holds fixed in-memory sample lists for screens to display: two image samples, two Product rows
 * and eleven category tiles. The lists are built once, when the object is first accessed, and are
 * exposed as read-only List values. The two nested data classes differ only in the image type:
 * ImageSample holds a URL string, while ImageSampleSecond holds an Int drawable resource id.
 */
package com.solnorio.tribunjualbeli.utils

import com.solnorio.tribunjualbeli.R
import com.solnorio.tribunjualbeli.model.Product

object DummyData {


    /**
     * Both entries use the same image URL and differ only by title.
     */
    val dummyImage = listOf(

        ImageSample(
            title = "Game of threone",
            image = "https://d2h2vnfmmg5sct.cloudfront.net/catalog/product/large_image/08_404136.jpg"
        ),

        ImageSample(
            title = "Gambar lain",
            image = "https://d2h2vnfmmg5sct.cloudfront.net/catalog/product/large_image/08_404136.jpg"
        )

        )


    /**
     * Both rows pass 0 as the first argument and differ in the second, a numeric string. The third
     * through sixth arguments are plain strings.
     */
    val dummyProduct = listOf(

    Product(0, "1", "Sepatu Addidas Mantap, Murah!", "200000", "Matraman, Jakarta Timur", "https://firebasestorage.googleapis.com/v0/b/sample-project.appspot.com/o/test_dl%2FRectangle%2068%20(1).png?alt=media&token=YOUR_DOWNLOAD_TOKEN"),
        Product(0, "2", "T Shirt Uniqlo", "200000", "Pasar Minggu, Jakarta Timur", "https://firebasestorage.googleapis.com/v0/b/sample-project.appspot.com/o/test_dl%2FRectangle%2068.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")

    )

    /**
     * All eleven tiles use the same drawable, so on screen they differ only by title.
     */
    val dummyCategory = listOf(

        ImageSampleSecond(
            title = "Mobil",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Handphone",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Rumah",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Motor",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Elektronik",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Mainan",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Sparepart",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Mobil",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Mobil",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Mobil",
            image = R.drawable.car_sample
        ),

        ImageSampleSecond(
            title = "Mobil",

            image = R.drawable.car_sample
        )

    )

    /**
     * As a data class it compares by title and resource id, so two tiles with equal fields are
     * equal.
     */
    data class ImageSampleSecond(val title: String, val image: Int)

    data class ImageSample(val title: String, val image: String)
}
