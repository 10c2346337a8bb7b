/*
 * Holds the detail reply for one invitation. It has one DataBean with the publisher's profile,
 * title, condition, remarks and join time, plus a list of CommentBean entries. Each comment
 * carries its own list of ReplyBean entries, which makes a two-level thread. Readers walk
 * getData(), then getComment(), then each comment's getReply(), and any of these can return null.
 * CommentBean and ReplyBean describe similar records with different field types, so copying values
 * between them needs conversion.
 */
package com.zaltaria.flightbible.network.model;

import android.support.annotation.Keep;

import kotlin.Metadata;

import java.util.List;

@Metadata
@Keep
public final class SpellDetailModle extends IResponseModel {

    /**
     * Null until set; every read of the nested fields depends on checking it first.
     */
    private DataBean Data;

    public final DataBean getData() {
        return Data;
    }

    public final void setData(DataBean Data) {
        this.Data = Data;
    }

    @Metadata
    @Keep
    public static final class DataBean {
        private String CloudHeadimg;
        private int Sex;
        private String Age;
        /**
         * An int that reads 0 when absent, like Sex above it, so a missing value looks the same as
         * a real 0.
         */
        private int ObjectGender;
        private String Name;
        private String MainTitle;
        private String Condition;
        private String Remarks;
        /**
         * A long here, whereas SpellActListInfoModel keeps JoinStime as a String.
         */
        private long JoinStime;
        /**
         * Top level of the thread. It may be null or empty and must be guarded before iteration.
         */
        private List<CommentBean> Comment;

        public final String getCloudHeadimg() {
            return CloudHeadimg;
        }

        public final void setCloudHeadimg(String CloudHeadimg) {
            this.CloudHeadimg = CloudHeadimg;
        }

        public final int getSex() {
            return Sex;
        }

        public final void setSex(int Sex) {
            this.Sex = Sex;
        }

        public final String getAge() {
            return Age;
        }

        public final void setAge(String Age) {
            this.Age = Age;
        }

        public final int getObjectGender() {
            return ObjectGender;
        }

        public final void setObjectGender(int ObjectGender) {
            this.ObjectGender = ObjectGender;
        }

        public final String getName() {
            return Name;
        }

        public final void setName(String Name) {
            this.Name = Name;
        }

        public final String getMainTitle() {
            return MainTitle;
        }

        public final void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public final String getCondition() {
            return Condition;
        }

        public final void setCondition(String Condition) {
            this.Condition = Condition;
        }

        public final String getRemarks() {
            return Remarks;
        }

        public final void setRemarks(String Remarks) {
            this.Remarks = Remarks;
        }

        public final long getJoinStime() {
            return JoinStime;
        }

        public final void setJoinStime(long JoinStime) {
            this.JoinStime = JoinStime;
        }

        public final List<CommentBean> getComment() {
            return Comment;
        }

        public final void setComment(List<CommentBean> Comment) {
            this.Comment = Comment;
        }

        /**
         * One top-level comment together with its nested replies.
         */
        @Metadata
        @Keep
        public static final class CommentBean {

            /**
             * A lowercase field name behind getId and setId, as in ReplyBean.
             */
            private String id;
            private String Afid;
            private String Fromid;
            /**
             * Typed Object, so whatever value was stored comes back uncast. Callers must check the
             * type with instanceof before using it, while ReplyBean's ReplyOnid is a String.
             */
            private Object ReplyOnid;
            private Object Replyid;
            private String ReplyType;
            private String Content;
            private String Status;
            /**
             * A long here but a String in ReplyBean, so sorting comments and replies together
             * needs conversion.
             */
            private long Ctime;
            private String CloudHeadimg;
            private String Name;
            /**
             * An int here, while ReplyBean keeps Sex as a String.
             */
            private int Sex;
            private String Age;
            /**
             * The second level of the thread. It can be null even when the comment exists.
             */
            private List<ReplyBean> Reply;

            public final String getId() {
                return id;
            }

            public final void setId(String id) {
                this.id = id;
            }

            public final String getAfid() {
                return Afid;
            }

            public final void setAfid(String Afid) {
                this.Afid = Afid;
            }

            public final String getFromid() {
                return Fromid;
            }

            public final void setFromid(String Fromid) {
                this.Fromid = Fromid;
            }

            public final Object getReplyOnid() {
                return ReplyOnid;
            }

            public final void setReplyOnid(Object ReplyOnid) {
                this.ReplyOnid = ReplyOnid;
            }

            public final Object getReplyid() {
                return Replyid;
            }

            public final void setReplyid(Object Replyid) {
                this.Replyid = Replyid;
            }

            public final String getReplyType() {
                return ReplyType;
            }

            public final void setReplyType(String ReplyType) {
                this.ReplyType = ReplyType;
            }

            public final String getContent() {
                return Content;
            }

            public final void setContent(String Content) {
                this.Content = Content;
            }

            public final String getStatus() {
                return Status;
            }

            public final void setStatus(String Status) {
                this.Status = Status;
            }

            public final long getCtime() {
                return Ctime;
            }

            public final void setCtime(long Ctime) {
                this.Ctime = Ctime;
            }

            public final String getCloudHeadimg() {
                return CloudHeadimg;
            }

            public final void setCloudHeadimg(String CloudHeadimg) {
                this.CloudHeadimg = CloudHeadimg;
            }

            public final String getName() {
                return Name;
            }

            public final void setName(String Name) {
                this.Name = Name;
            }

            public final int getSex() {
                return Sex;
            }

            public final void setSex(int Sex) {
                this.Sex = Sex;
            }

            public final String getAge() {
                return Age;
            }

            public final void setAge(String Age) {
                this.Age = Age;
            }

            public final List<ReplyBean> getReply() {
                return Reply;
            }

            public final void setReply(List<ReplyBean> Reply) {
                this.Reply = Reply;
            }

            /**
             * A reply whose fields are all Strings, including Sex and Ctime. To compare with a
             * CommentBean, convert first, for example Integer.parseInt(reply.getSex()) against
             * comment.getSex(); this throws on null or non-numeric text.
             */
            @Metadata
            @Keep
            public static final class ReplyBean {

                private String id;
                private String Afid;
                private String Fromid;
                /**
                 * A String, unlike the Object-typed field of the same name in CommentBean.
                 */
                private String ReplyOnid;
                private String ReplyType;
                private String Content;
                private String Status;
                private String Ctime;
                private String CloudHeadimg;
                private String Name;
                private String Sex;
                private String Age;

                public final String getId() {
                    return id;
                }

                public final void setId(String id) {
                    this.id = id;
                }

                public final String getAfid() {
                    return Afid;
                }

                public final void setAfid(String Afid) {
                    this.Afid = Afid;
                }

                public final String getFromid() {
                    return Fromid;
                }

                public final void setFromid(String Fromid) {
                    this.Fromid = Fromid;
                }

                public final String getReplyOnid() {
                    return ReplyOnid;
                }

                public final void setReplyOnid(String ReplyOnid) {
                    this.ReplyOnid = ReplyOnid;
                }

                public final String getReplyType() {
                    return ReplyType;
                }

                public final void setReplyType(String ReplyType) {
                    this.ReplyType = ReplyType;
                }

                public final String getContent() {
                    return Content;
                }

                public final void setContent(String Content) {
                    this.Content = Content;
                }

                public final String getStatus() {
                    return Status;
                }

                public final void setStatus(String Status) {
                    this.Status = Status;
                }

                public final String getCtime() {
                    return Ctime;
                }

                public final void setCtime(String Ctime) {
                    this.Ctime = Ctime;
                }

                public final String getCloudHeadimg() {
                    return CloudHeadimg;
                }

                public final void setCloudHeadimg(String CloudHeadimg) {
                    this.CloudHeadimg = CloudHeadimg;
                }

                public final String getName() {
                    return Name;
                }

                public final void setName(String Name) {
                    this.Name = Name;
                }

                public final String getSex() {
                    return Sex;
                }

                public final void setSex(String Sex) {
                    this.Sex = Sex;
                }

                public final String getAge() {
                    return Age;
                }

                public final void setAge(String Age) {
                    this.Age = Age;
                }
            }
        }
    }
}
