/*
 * Converts login data into the user entity that is stored after a login.
 */
package userdata

import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.model.LoginData
import mapping.Mapper

/** The user row stored after a login: the user's fields with the session id and token. */
class UserToUserEntityMapper : Mapper<UserEntity, LoginData> {
    /**
     * A missing user gives empty strings and a zero last-login date, while the session id and
     * token are copied unchanged.
     */
    override fun map(from: LoginData): UserEntity = UserEntity(
        id = from.user?.id.orEmpty(),
        username = from.user?.username.orEmpty(),
        email = from.user?.email.orEmpty(),
        imageUrl = from.user?.imageUrl.orEmpty(),
        lastLoginDate = from.user?.lastLoginDate ?: 0L,
        sessionId = from.sessionId,
        token = from.token
    )
}
