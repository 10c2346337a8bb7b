/*
 * Article detail that Gson maps through its capitalised field names, since no annotations are
 * used; the private setters leave writes to reflection.
 */
package com.zaltaria.flightbible.network.model

class ArticledetailModel : IResponseModel() {

    var Data: DataBean? = null
        private set

    class DataBean {
        var Id: String? = null
            private set
        var MainTitle: String? = null
            private set
        var SubTitle: String? = null
            private set
        var Info: String? = null
            private set
        var Pic: String? = null
            private set

    }
}
